/*
 * Holds the tab layout for three asset kinds (sticker, background, frame) and a recently used
 * sticker list, all in static state that every caller shares. init reads each kind's config string
 * from PrefrenshData, or a built-in default when none is stored, and passes it to the matching
 * set*Config method. That method parses a count, that many suffixes and that many display names,
 * keeps only tabs whose prefixed path has a file count above zero from MyData.getFilesCnt, and
 * saves the raw string back. The getTab* accessors then serve counts, suffixes and names by tab
 * type 0, 1 or 2, so init or reset must run first or callers see zero tabs. addUsedSticker and
 * loadUsedStickers keep the recent-sticker list both in memory and in files/sticker.bin under
 * SysHelper.appPath.
 */
package com.fentebex.makeup.instaface.libapi;

import com.drarerel.youcammakeup.youcamselfie.loadRawFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field and method used for data is static, so an instance carries no state of its own.
 */
public class AssetData {
    public static String TAG = "AssetData";

    /**
     * Preference keys under which each kind's raw config string is stored and read back by init.
     */
    private static String stickerConfigKey = "AssetMgr_Sticker_Config";
    private static String backgrdConfigKey = "AssetMgr_Backgrd_Config";
    private static String frameConfigKey = "AssetMgr_Frame_Config";
    /**
     * Recent sticker paths in insertion order, oldest first; the list is mirrored to sticker.bin
     * on each successful add.
     */
    private static List<String> usedStickers = new ArrayList<String>();

    /**
     * After a set*Config call, each count equals the size of its suffix and name lists, which stay
     * index-aligned.
     */
    private static int stickerTabCnt = 0;
    private static List<String> stickerSuffixes = new ArrayList<String>();
    private static List<String> stickerNames = new ArrayList<String>();
    private static int backgrdTabCnt = 0;
    private static List<String> backgrdSuffixes = new ArrayList<String>();
    private static List<String> backgrdNames = new ArrayList<String>();
    private static int frameTabCnt = 0;
    private static List<String> frameSuffixes = new ArrayList<String>();
    private static List<String> frameNames = new ArrayList<String>();

    /** Singleton pattern */
    public static AssetData instance = null;
    /**
     * Lazily creates a single instance on first call and returns the same one afterwards.
     */
    public static AssetData getInstance() {
        if (instance == null) {
            instance = new AssetData();
        }
        return instance;
    }

    /**
     * A stored config is used as is; only a missing or empty value falls back to the default for
     * that kind. An exception in one step skips the kinds after it.
     */
    public static void init() {
        try {
            String config = PrefrenshData.getStr(stickerConfigKey);
            if(config == null || config.isEmpty()) {
                // Traced: the first part 6 is the tab count, the next six parts (hot … basic) are
                // suffixes and the last six (Popular … Classic) are names, so 13 parts meet the
                // 2*6+1 length check.
                config = "6-hot-decorate-vatin-cute-character-basic-Popular-Decorate-Lovely-Cute deco-Character-Classic";
            }
            setStickerConfig(config);

            config = PrefrenshData.getStr(backgrdConfigKey);
            if(config == null || config.isEmpty()) {
                config = "3-new-vatin-basic-Popular-Lovely-Classic";
            }
            setBackgrdConfig(config);

            config = PrefrenshData.getStr(frameConfigKey);
            if(config == null || config.isEmpty()) {
                config = "3-lov-new-basic-Lovely-Popular-Classic";
            }
            setFrameConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writing empty strings makes init treat every kind as unset, so the defaults are applied and
     * saved again.
     */
    public static void reset() {
        PrefrenshData.setStr(stickerConfigKey, "");
        PrefrenshData.setStr(backgrdConfigKey, "");
        PrefrenshData.setStr(frameConfigKey, "");
        init();
    }

    // tabType: 0 = sticker, 1 = background, 2 = frame
    public static int getTabCnt(int tabType) {
        // Any tab type other than 0, 1 or 2 yields 0 tabs.
        if (tabType == 0) {
            return stickerTabCnt;
        } else if (tabType == 1) {
            return backgrdTabCnt;
        } else if (tabType == 2) {
            return frameTabCnt;
        }
        return 0;
    }

    public static String getTabSuff(int tabType, int index) {
        // Returned unchanged when tabType is not 0, 1 or 2.
        String suff = "basic";
        if (tabType == 0) {
            try {
                // For stickers, an index outside the list is caught and logged, and the "basic"
                // default is returned.
                suff = stickerSuffixes.get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tabType == 1) {
            suff = backgrdSuffixes.get(index);
        } else if (tabType == 2) {
            suff = frameSuffixes.get(index);
        }

        return suff;
    }

    public static String getTabName(int tabType, int index) {
        // Returned unchanged when tabType is not 0, 1 or 2; an out-of-range sticker index is
        // caught and also leaves "basic".
        String name = "basic";
        if (tabType == 0) {
            try {
                name = stickerNames.get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tabType == 1) {
            name = backgrdNames.get(index);
        } else if (tabType == 2) {
            name = frameNames.get(index);
        }
        return name;
    }

    /**
     * Returns the live static list rather than a copy, so it reflects later set*Config calls;
     * unknown tab types give null.
     */
    public static List<String> getTabSuffs(int tabType) {
        List<String> datas = null;
        try {
            if (tabType == 0) {
                datas = stickerSuffixes;
            } else if (tabType == 1) {
                datas = backgrdSuffixes;
            } else if (tabType == 2) {
                datas = frameSuffixes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Like getTabSuffs, hands back the live name list, or null for an unknown tab type.
     */
    public static List<String> getTabNames(int tabType) {
        List<String> datas = null;
        try {
            if (tabType == 0) {
                datas = stickerNames;
            } else if (tabType == 1) {
                datas = backgrdNames;
            } else if (tabType == 2) {
                datas = frameNames;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Maps a tab key to a display label by prefix, testing the branches in order so the first
     * match wins; for example "basic" becomes "Classic" and "lovely" becomes "Lovely". A key
     * matching no prefix is returned unchanged, and a null key is caught and returned as null.
     */
    public static String getTabName(String tabName) {
        try {
            if (tabName.startsWith("bas")) {
                tabName = "Classic";
            } else if (tabName.startsWith("mag")) {
                tabName = "Magazine";
            } else if (tabName.startsWith("new")) {
                tabName = "Natural";
            } else if (tabName.startsWith("halo")) {
                tabName = "Halloween";
            } else if (tabName.startsWith("grid")) {
                tabName = "Grids";
            } else if (tabName.startsWith("thesun")) {
                tabName = "Des. the Sun";
            } else if (tabName.startsWith("pip") || tabName.startsWith("pop")) {
                tabName = "Popular";
            } else if (tabName.startsWith("frm")) {
                tabName = "Frames";
            } else if (tabName.startsWith("baby")) {
                tabName = "Holiday";
            } else if (tabName.startsWith("vatin")) {
                tabName = "Lovely";
            } else if (tabName.startsWith("fun")) {
                tabName = "Funny";
            } else if (tabName.startsWith("tex")) {
                tabName = "Texture";
            } else if (tabName.startsWith("xmas")) {
                tabName = "Xmas";
            } else if (tabName.startsWith("cute")) {
                tabName = "Cutes";
            } else if (tabName.startsWith("lov")) {
                tabName = "Lovely";
            } else if (tabName.startsWith("holi")) {
                tabName = "Holiday";
            } else if (tabName.startsWith("roma")) {
                tabName = "Romantic";
            } else if (tabName.startsWith("vale") || tabName.startsWith("vatin")) {
                tabName = "Lovely";
            } else if (tabName.startsWith("bth")) {
                tabName = "Birthday";
            } else if (tabName.startsWith("nat")) {
                tabName = "Natural";
            } else if (tabName.startsWith("tile")) {
                tabName = "Tiles";
            } else if (tabName.startsWith("hirs")) {
                tabName = "HiRes";
            } else if (tabName.startsWith("wod")) {
                tabName = "Wonder";
            } else if (tabName.startsWith("patt")) {
                tabName = "Patterns";
            } else if (tabName.startsWith("wea")) {
                tabName = "Weathers";
            } else if (tabName.startsWith("othr")) {
                tabName = "Others";
            } else if (tabName.startsWith("mor")) {
                tabName = "More";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tabName;
    }

    public static void setStickerConfig(String config) {
        try {
            String[] arr = config.split("-");
            if (arr != null) {
                // The first dash-separated part is the tab count; a value that fails to parse
                // throws, is caught below, and leaves the current tabs untouched.
                int tabCnt = loadRawFile.parseInt(arr[0]);
                // Needs the count plus a suffix and a name per tab; a shorter string changes
                // nothing and is not saved.
                if (arr.length >= 2 * tabCnt + 1) {
                    // Suffixes and names are collected into temporaries before the live lists are
                    // cleared, so the live lists are replaced only after the whole split is read.
                    List<String> suffsTemp = new ArrayList<String>();
                    int idx = 1;
                    for (int i = 0; i < tabCnt; ++i) {
                        suffsTemp.add(arr[idx++]);
                    }

                    List<String> namesTemp = new ArrayList<String>();
                    for (int i = 0; i < tabCnt; ++i) {
                        namesTemp.add(arr[idx++]);
                    }

                    stickerTabCnt = 0;
                    stickerSuffixes.clear();
                    stickerNames.clear();
                    for (int i = 0; i < tabCnt; ++i) {
                        String suff = suffsTemp.get(i);
                        String name = namesTemp.get(i);
                        String fpath = "decos_" + suff;
                        // Sticker tabs whose suffix starts with "hot" are kept even when no files
                        // are counted under "decos_" plus the suffix; all others need a count
                        // above zero.
                        if (suff.startsWith("hot") || MyData.getFilesCnt(fpath) > 0) {
                            stickerTabCnt++;
                            stickerSuffixes.add(suff);
                            stickerNames.add(name);
                        }
                    }
                    // The full unfiltered string is saved, so tabs dropped for lacking files are
                    // checked again on the next init.
                    PrefrenshData.setStr(stickerConfigKey, config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as setStickerConfig, but each tab must have files under "grounds_" plus its
     * suffix, with no suffix exempt.
     */
    public static void setBackgrdConfig(String config) {
        try {
            String[] arr = config.split("-");
            if (arr != null) {
                int tabCnt = loadRawFile.parseInt(arr[0]);
                if (arr.length >= 2 * tabCnt + 1) {
                    List<String> suffsTemp = new ArrayList<String>();
                    int idx = 1;
                    for (int i = 0; i < tabCnt; ++i) {
                        suffsTemp.add(arr[idx++]);
                    }

                    List<String> namesTemp = new ArrayList<String>();
                    for (int i = 0; i < tabCnt; ++i) {
                        namesTemp.add(arr[idx++]);
                    }

                    backgrdTabCnt = 0;
                    backgrdSuffixes.clear();
                    backgrdNames.clear();
                    for (int i = 0; i < tabCnt; ++i) {
                        String suff = suffsTemp.get(i);
                        String name = namesTemp.get(i);
                        String fpath = "grounds_" + suff;
                        if (MyData.getFilesCnt(fpath) > 0) {
                            backgrdTabCnt++;
                            backgrdSuffixes.add(suff);
                            backgrdNames.add(name);
                        }
                    }
                    PrefrenshData.setStr(backgrdConfigKey, config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as setBackgrdConfig, checking files under "frames_" plus the suffix.
     */
    public static void setFrameConfig(String config) {
        try {
            String[] arr = config.split("-");
            if (arr != null) {
                int tabCnt = loadRawFile.parseInt(arr[0]);
                if (arr.length >= 2 * tabCnt + 1) {
                    List<String> suffsTemp = new ArrayList<String>();
                    int idx = 1;
                    for (int i = 0; i < tabCnt; ++i) {
                        suffsTemp.add(arr[idx++]);
                    }

                    List<String> namesTemp = new ArrayList<String>();
                    for (int i = 0; i < tabCnt; ++i) {
                        namesTemp.add(arr[idx++]);
                    }

                    frameTabCnt = 0;
                    frameSuffixes.clear();
                    frameNames.clear();
                    for (int i = 0; i < tabCnt; ++i) {
                        String suff = suffsTemp.get(i);
                        String name = namesTemp.get(i);
                        String fpath = "frames_" + suff;
                        if (MyData.getFilesCnt(fpath) > 0) {
                            frameTabCnt++;
                            frameSuffixes.add(suff);
                            frameNames.add(name);
                        }
                    }
                    PrefrenshData.setStr(frameConfigKey, config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the path was added and the file written. A path without a slash, a
     * path already in the list, or a write error returns false.
     */
    public static boolean addUsedSticker(String stickPath) {
        try {
            String[] arr = stickPath.split("/");
            if (arr != null && arr.length >= 2) {
                int idx = -1;
                int pickCnt = 0;
                for (int i = 0; i < usedStickers.size(); ++i) {
                    String item = usedStickers.get(i);
                    // An exact duplicate ends the scan at once, so neither the list nor the file
                    // changes.
                    if (item.equals(stickPath)) {
                        return false;
                    }
                    // An entry counts toward the group when it starts with the text before the
                    // first slash; idx records the first, and therefore oldest, such entry.
                    if (item.startsWith(arr[0])) {
                        if (idx < 0) {
                            idx = i;
                        }
                        pickCnt++;
                    }
                }
                // keep the recent list per group bounded by dropping the oldest entry
                if (pickCnt > 10) {
                    // Removal happens only when more than 10 group entries already exist: with 11
                    // present, the oldest goes and the new path brings it back to 11, while with
                    // 10 present nothing is removed and the group reaches 11.
                    usedStickers.remove(idx);
                }

                usedStickers.add(stickPath);

                // The whole list is rewritten each time as an int count followed by one writeUTF
                // string per entry, the format loadUsedStickers reads back.
                try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(SysHelper.appPath + "files/sticker.bin"))) {
                    dos.writeInt(usedStickers.size());
                    for (int i = 0; i < usedStickers.size(); ++i) {
                        dos.writeUTF(usedStickers.get(i));
                    }
                    dos.flush();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the shared static list itself; a missing or unreadable file is caught and logged,
     * leaving whatever entries were read before the failure.
     */
    public static List<String> loadUsedStickers() {
        try {
            // Clearing first means a failed read cannot leave stale entries mixed with the file's
            // contents.
            usedStickers.clear();
            try (DataInputStream dis = new DataInputStream(new FileInputStream(SysHelper.appPath + "files/sticker.bin"))) {
                int cnt = dis.readInt();
                for (int i = 0; i < cnt; ++i) {
                    String str = dis.readUTF();
                    usedStickers.add(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usedStickers;
    }

}
