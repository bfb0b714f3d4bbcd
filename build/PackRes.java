/*
 * Builds the resource archive in one pass. It walks each folder of the source directory in sorted
 * name order and reads every file, zipping a sub-folder's files into one payload. Names and
 * payloads go into two lists whose indexes match. It then writes a header of fixed 72-byte records
 * followed by the payloads in the same order, so record i describes payload i.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs src/main/appres into the raw archive that MyData reads: a little-endian entry count, then
 * per entry a zero-padded 32-byte folder, a 32-byte file name, length and offset, then the
 * payloads. A folder inside a folder (facial_model/venus_reg.clm) is stored as a zip of its files.
 * Usage: java build/PackRes.java SOURCE_DIR OUTPUT_FILE
 */
public class PackRes {
    public static void main(String[] args) throws Exception {
        List<String[]> names = new ArrayList<>();
        List<byte[]> datas = new ArrayList<>();
        File[] folders = new File(args[0]).listFiles(File::isDirectory);
        // Sorting makes the entry order, and so every offset, independent of the order listFiles
        // returns.
        Arrays.sort(folders);
        for (File folder : folders) {
            File[] files = folder.listFiles();
            Arrays.sort(files);
            for (File file : files) {
                names.add(new String[]{folder.getName(), file.getName()});
                datas.add(file.isDirectory() ? zip(file) : Files.readAllBytes(file.toPath()));
            }
        }
        // Each record is 32 + 32 bytes of names plus two ints, so 72 bytes. With 3 entries the
        // header is 4 + 216 = 220 bytes, and the first payload starts at offset 220, counted from
        // the start of the file.
        int offset = 4 + 72 * names.size();
        ByteBuffer header = ByteBuffer.allocate(offset).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(names.size());
        for (int i = 0; i < names.size(); i++) {
            // copyOf pads a short name with zero bytes and cuts one longer than 32 UTF-8 bytes, so
            // each record stays 72 bytes.
            header.put(Arrays.copyOf(names.get(i)[0].getBytes("UTF-8"), 32));
            header.put(Arrays.copyOf(names.get(i)[1].getBytes("UTF-8"), 32));
            header.putInt(datas.get(i).length).putInt(offset);
            offset += datas.get(i).length;
        }
        try (FileOutputStream out = new FileOutputStream(args[1])) {
            out.write(header.array());
            for (byte[] data : datas) out.write(data);
        }
    }

    static byte[] zip(File dir) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles();
            Arrays.sort(files);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
