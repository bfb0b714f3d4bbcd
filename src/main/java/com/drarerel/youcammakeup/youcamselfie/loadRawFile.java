/*
 * Static helpers shared across an Android app: init stores the activity, replays a dash-separated
 * config string saved in PrefrenshData, loads a JSON key table from assets and records the screen
 * size. Most helpers read the static activity field, so init or setActivity must run before them.
 * Nearly every method catches its own exceptions and returns a fallback (null, 0, 1, "App" or an
 * empty string) instead of throwing. The remaining code is stateless: touch-gesture geometry,
 * clamping, lenient number parsing, hashing, and reversible int/long scrambling by rotation and
 * XOR. The config getters share the class lock with setAppConfig.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import com.fentebex.makeup.instaface.libapi.PrefrenshData;
import com.fentebex.makeup.instaface.libapi.SerializableDataTwo;

import org.json.JSONObject;

public class loadRawFile
{

    /**
     * Created lazily by getInstance; every field of the class is static, so the instance carries
     * no data of its own.
     */
    public static loadRawFile instance = null;
    /**
     * Gives nearly every helper its resources, assets and system services. It stays null until
     * init or setActivity runs; calls made before then end in a catch block, or throw where the
     * method has none.
     */
    public static Activity activity = null;
    /**
     * Filled by init and used as the fallback source of density in dp2Px and px2Dp.
     */
    public static DisplayMetrics displayMetrics;
    public static int screenWidth;
    public static int screenHeight;
    public static JSONObject appKeys = null;
    public static Dialog dialog = null;
    /**
     * Rotation amount shared by the encode and decode pairs. Both sides must use the same value
     * and key, or earlier encoded numbers no longer decode.
     */
    public static int rotateBits = 9;
    /**
     * Applied after the rotation in encodeInt/encodeLong and before the reverse rotation in
     * decodeInt/decodeLong.
     */
    public static int xorKey = -1128603680;
    /**
     * Preference key under which setAppConfig stores the raw config when asked to, and from which
     * init reads it back.
     */
    private static String configKey = "AppCfg_Config";
    /**
     * Stays true until a parsed config's first field is something other than 1.
     */
    private static boolean appValid = true;
    private static String redSign = "none";
    private static int defaultOffset = -10;
    /**
     * Kept in seconds; getServerTime multiplies it by 1000 and returns 0 until a config has been
     * parsed.
     */
    private static long serverTimeSec = 0;
    /**
     * One toast is reused by showToast, so repeated messages update it instead of stacking new
     * ones.
     */
    private static Toast toast = null;
    /**
     * Only the latest loading dialog is tracked; showLoading replaces it and hideLoading dismisses
     * it.
     */
    private static Dialog waitDialog = null;

    public static loadRawFile getInstance()
    {
        if (instance == null)
        {
            instance = new loadRawFile();
        }
        return instance;
    }

    public static void init(Activity _activity)
    {
        // Assigned first because setAppConfig's callers, loadAppKeys and the metrics lookup all
        // depend on this field.
        activity = _activity;
        try
        {
            String str = PrefrenshData.getStr(configKey);
            if (str != null)
            {
                Log.d("loadRawFile", "# Load last app config: " + str);
                // Passing false avoids writing the just-loaded string back to the same preference.
                setAppConfig(str, false);
            }
            loadAppKeys();

            //{ Screen res
            displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Pixel size of the default display as measured at init time; later rotations do not
            // update it.
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setActivity(Activity _activity)
    {
        activity = _activity;
    }

    public static Context getContext()
    {
        Context _cnt = null;
        try
        {
            // Returns null, after logging, when no activity has been set yet.
            _cnt = activity.getApplicationContext();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return _cnt;
    }

    public static void createNoMedia(String _folder)
    {
        try
        {
            File _path = new File(_folder);
            // Creates any missing parent folders too. The block below runs whether or not the
            // folder already existed.
            if (!_path.exists()) _path.mkdirs();
            {
                // Media scanners skip folders that contain a .nomedia file. An existing marker is
                // left untouched.
                File _nomedia = new File(_folder + "/.nomedia");
                if (!_nomedia.exists())
                {
                    _nomedia.createNewFile();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void showLoading(Context _cnt)
    {
        try
        {
            // A visible earlier dialog is closed first, so it is not left on screen once its
            // reference is overwritten.
            if (waitDialog != null && waitDialog.isShowing())
            {
                waitDialog.dismiss();
            }

            waitDialog = new Dialog(_cnt, R.style.myBackgroundStyle);
            waitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            waitDialog.setContentView(R.layout.load_dialog);
            // Back presses cannot close it; it must be closed by hideLoading or by a later
            // showLoading.
            waitDialog.setCancelable(false);
            waitDialog.show();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void hideLoading()
    {
        try
        {
            if (waitDialog != null) waitDialog.dismiss();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void updateMediaDelete(String _file)
    {
        try
        {
            // For a deleted file, rescanning lets MediaScanCompletedListener remove the file's
            // media-store row. Older versions instead broadcast a media-mounted intent to trigger
            // a rescan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                MediaScannerConnection.scanFile(activity, new String[]{_file}, null, new MediaScanCompletedListener());
            } else
            {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + _file)));
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Set Brightness, only when the requested value is brighter than the system one */
    public static void changeAppBrightness(Activity _act, float _bright) {
        boolean _smallerValue = false;
        try {
            ContentResolver resolver = _act.getContentResolver();
            int currentBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            // The system setting runs 0..255, while the window's screenBrightness runs 0..1. For
            // example, 128 scales to about 0.502, so a request of 0.8 is applied and 0.4 is
            // ignored.
            float currentBrightnessF = currentBrightness / 255.0f;
            if (currentBrightnessF < _bright) _smallerValue = true;
            if (_smallerValue) {
                Window window = _act.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Changes only this activity's window, not the system setting. If the setting
                // cannot be read, the exception is caught and nothing changes.
                layoutParams.screenBrightness = _bright;
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void setAppConfig(String _cfg, boolean _save)
    {
        Log.d("loadRawFile", "# setAppConfig cfg = " + _cfg);
        try
        {
            // Expected layout is validFlag-ignoredCount-redSign-serverSeconds. For example,
            // "1-5-xyz-1200" gives appValid true, redSign "xyz" and serverTimeSec 1200. Because
            // '-' is the separator, no field can hold a negative number.
            String[] _offset = _cfg.split("-");
            // With fewer than four fields, the whole string is ignored and nothing is saved. Extra
            // fields are logged but not used.
            if (_offset != null && _offset.length >= 4)
            {
                String _content = "App cfg: ";
                for (int _c = 0; _c < _offset.length; _c++)
                {
                    _content += String.format("m%d = %s, ", _c, _offset[_c]);
                }
                Log.d("loadRawFile", _content);

                //{ Common cfg
                int _saveId = 0;
                // parseInt returns 0 for a malformed flag, which makes the app invalid.
                appValid = (parseInt(_offset[_saveId++]) == 1) ? true : false;
                // Parsed and discarded; the slot keeps the later fields at their positions.
                parseInt(_offset[_saveId++]); //{ Local count

                redSign = _offset[_saveId++];
                serverTimeSec = parseLong(_offset[_saveId++]);

                // Stored verbatim so init can replay it at the next launch.
                if (_save) PrefrenshData.setStr(configKey, _cfg);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static synchronized boolean isValidApp()
    {
        // Shares the class lock with setAppConfig, so a read never runs in the middle of a parse.
        return appValid;
    }

    public static synchronized String getRedSign()
    {
        return redSign;
    }

    public static synchronized long getServerTime()
    {
        // Converted to milliseconds to match getLocalTime.
        return serverTimeSec * 1000;
    }

    public static long getLocalTime()
    {
        // Device clock in milliseconds since the epoch.
        return (new Date()).getTime();
    }

    public static void loadAppKeys()
    {
        try
        {
            // An empty table is set first, so lookups made after a failed read find no keys
            // instead of a null table.
            appKeys = new JSONObject();
            AssetManager assetManager = activity.getResources().getAssets();
            // The asset name comes from a string resource, and the file is read from the assets'
            // data folder.
            InputStream ims = assetManager.open("data/" + getStringRS(R.string.k_KeysFile));
            byte[] jsonBuffers = new byte[ims.available()];
            ims.read(jsonBuffers);
            ims.close();
            appKeys = new JSONObject(new String(jsonBuffers, "UTF-8"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getStringRS(int resourceID)
    {
        // Used when the activity is unset or the resource id cannot be resolved.
        String s = "App";
        try
        {
            s = activity.getString(resourceID);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

    public static String getKeyValue(String _key)
    {
        String s = null;
        try
        {
            // Returns null for an absent key, or when the lookup throws.
            if (appKeys.has(_key)) s = appKeys.getString(_key);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

    public static String getKeyValue(int resourceID)
    {
        // If the resource id cannot be resolved, the key looked up is "App", the getStringRS
        // fallback.
        return getKeyValue(getStringRS(resourceID));
    }

    public static boolean deletePath(String _folder)
    {
        boolean s = false;
        try
        {
            File dir = new File(_folder);
            // Removes only direct children, not nested folders. A subfolder with contents stays,
            // and so does its parent. A plain file skips the loop and is deleted directly.
            if (dir.isDirectory())
            {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++)
                {
                    new File(dir, children[i]).delete();
                }
            }
            dir.delete();
            // The results of the individual delete calls are not checked, so true means only that
            // no exception was thrown.
            s = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

    public static int dp2Px(float dp)
    {
        float px = 1;

        try
        {
            final float _scale = activity.getResources().getDisplayMetrics().densityDpi;
            // densityDpi/160 is the scale from dp to px. For example, 10 dp at 480 dpi is 30 px;
            // the int cast then truncates, so 10.7 becomes 10.
            px = dp * (_scale / 160.0F);
        } catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                // Fallback to the metrics captured in init. If this also fails, 1 is returned.
                px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
            } catch (Exception ex) {}
        }

        return (int)px;
    }

    public static float px2Dp(float px)
    {
        float dp = 1;

        try
        {
            final float _scale = activity.getResources().getDisplayMetrics().densityDpi;
            // Inverse of dp2Px: 30 px at 480 dpi gives 10 dp, kept as a float.
            dp = (px /(_scale / 160.0F));
        } catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                dp = (px /(displayMetrics.densityDpi / 160.0F));
            } catch (Exception ex) {}
        }
        return dp;
    }

    public static List<SerializableDataTwo> getPicFiles(String _folder)
    {
        Log.d("loadRawFile", "## getPicFiles... " + _folder);
        List<SerializableDataTwo> _res = new ArrayList<SerializableDataTwo>();
        try
        {
            File _path = new File(_folder);
            // A missing path or a plain file yields an empty list. Only the folder's own entries
            // are listed, not its subfolders.
            if (_path.exists() && _path.isDirectory())
            {
                File[] _allFiles = _path.listFiles(new ImageFileFilter());
                for (File file : _allFiles)
                {
                    Log.d("loadRawFile", " photo: " + file.getAbsolutePath());
                    _res.add(new SerializableDataTwo(file.getAbsolutePath(), file.lastModified()));
                }
            }

            // Order comes from SerializableDataTwo's own comparison, built from path and
            // last-modified time.
            Collections.sort(_res);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return _res;
    }

    public static byte[] getAssetFile(String _file)
    {
        byte[] s = null;
        try
        {
            InputStream ims = activity.getAssets().open(_file);
            // Reads the whole asset into one buffer and returns null on any failure.
            s = new byte[ims.available()];
            ims.read(s);
            ims.close();
        } catch (Exception e)
        {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    public static String encodeString(String _ori)
    {
        String _res = "";
        try
        {
            // Form-style encoding in UTF-8, where a space becomes "+" and "&" becomes "%26".
            // Returns "" on failure, including null input.
            _res = URLEncoder.encode(_ori, "UTF-8");
        } catch (Exception e) {}
        return _res;
    }

    public static int encodeInt(int _orig)
    {
        int _res = _orig;

        // Rotates left by rotateBits, then XORs. With a rotation of 9, input 1 becomes 512 before
        // the XOR.
        _res = (_res << rotateBits) | (_res >>> (32 - rotateBits));
        //{ xor
        _res ^= xorKey;

        return _res;
    }

    public static int decodeInt(int _orig)
    {
        int _res = _orig;

        //{ xor
        _res ^= xorKey;
        // Undoes encodeInt in reverse order: the XOR restores 512, and rotating right by 9 gives
        // back 1.
        _res = (_res >>> rotateBits) | (_res << (32 - rotateBits));

        return _res;
    }

    public static long encodeLong(long _orig)
    {
        long _res = _orig;

        // The same scheme over 64 bits. The int key is sign-extended to long before the XOR, and
        // decodeLong widens it the same way, so the pair still round-trips.
        _res = (_res << rotateBits) | (_res >>> (64 - rotateBits));
        //{ xor
        _res ^= xorKey;

        return _res;
    }

    public static long decodeLong(long _orig)
    {
        long _res = _orig;

        //{ xor
        _res ^= xorKey;
        _res = (_res >>> rotateBits) | (_res << (64 - rotateBits));

        return _res;
    }

    public static String getUniqueCode(int _day, int _term)
    {
        String _key = "";

        int _unique = 0;
        // nextInt() % 9999 lies in -9998..9998, so the absolute value lies in 0..9998.
        _unique += Math.abs((new Random()).nextInt() % 9999);
        // Runs at most once: any value below 1000 gets 1000 added. For example, 37 becomes 1037,
        // so the result is always a four-digit string from 1000 to 9998.
        while (_unique < 1000)
        {
            if (_unique < 1000) _unique += (1000);
        }
        _key = String.valueOf(_unique);

        return _key;
    }

    public static String tokenGenerator()
    {
        String token = "";
        Random random = new Random();
        String characters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        // Five picks from the 36 digits and uppercase letters give 36^5 = 60,466,176 possible
        // tokens.
        for(int i=0; i<5; i++)
        {
            token += characters.charAt(Math.abs(random.nextInt()) % characters.length());
        }

        return token;
    }

    public static void showToast(final String content, final int duration)
    {
        // Toasts are created and shown on the UI thread, so the work is posted there.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (toast==null)
                    {
                        toast = Toast.makeText(activity, content, duration);
                    }
                    toast.setText(content);
                    toast.setDuration(duration);

                    View view = toast.getView();
                    // A toast already on screen only gets its text and duration updated; a null
                    // view counts as not shown.
                    if (view == null || !view.isShown()) toast.show();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void sleep(int _millisecond)
    {
        try
        {
            // An interruption is swallowed and the method simply returns early.
            Thread.sleep(_millisecond);
        } catch (Exception e)
        {
		/* ignore */
        }
    }

    public static float getYPos(float _x, float _x0, float _y0, float _x1, float _y1)
    {
        // Linear interpolation on the line through (x0,y0) and (x1,y1). For the line
        // (0,0)-(10,20), x = 5 gives 10. A vertical line (x1 == x0) divides by zero.
        float _y = (_x - _x0) * (_y1 - _y0) / (_x1 - _x0) + _y0;
        return _y;
    }

    public static float getXPos(float _y, float _x0, float _y0, float _x1, float _y1)
    {
        // The inverse of getYPos: on the same line, y = 10 gives x = 5. A horizontal line divides
        // by zero.
        float _x = (_y - _y0) * (_x1 - _x0) / (_y1 - _y0) + _x0;
        return _x;
    }

    public static float distancing (float _p0x, float _p0y, float _p1x, float _p1y, float _p2x, float _p2y)
    {
        float _distance = 0.0f;

        // Perpendicular distance from p0 to the line through p1 and p2, as a cross product divided
        // by the length of p1p2. For p1(0,0), p2(10,0) and p0(3,4): |10*(0-4) - (0-3)*0| / 10 = 4.
        // If p1 equals p2, the result is NaN.
        _distance = (float)(Math.abs((_p2x - _p1x)*(_p1y - _p0y) - (_p1x - _p0x)*(_p2y - _p1y)) /
                Math.sqrt(((_p2x - _p1x)*(_p2x - _p1x)) + ((_p2y - _p1y)*(_p2y - _p1y))));

        return _distance;
    }

    /** Determine the space between the first two fingers */
    public static float spacing(float _x0, float _y0, float _x1, float _y1)
    {
        double x = _x1 - _x0;
        double y = _y1 - _y0;

        // Euclidean distance; for example, (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Calculate the degree to be rotated by the event */
    public static float rotation(float _x0, float _y0, float _x1, float _y1)
    {
        double delta_x = _x1 - _x0;
        double delta_y = _y1 - _y0;
        // atan2 gives -180..180 degrees from the first point to the second. Screen y grows
        // downward, so (0,0) to (0,10) gives 90.
        double radians = Math.atan2(delta_y, delta_x);

        return (float) Math.toDegrees(radians);
    }

    /** Determine the space between the first two fingers */
    public static float spacing(MotionEvent event)
    {
        // Needs at least two pointers down, because getX(1) fails with only one.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    /** Calculate the degree to be rotated by the event */
    public static float rotation(MotionEvent event)
    {
        // Measured from pointer 1 toward pointer 0. Callers comparing angles between two events
        // see the same differences either way.
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);

        return (float) Math.toDegrees(radians);
    }

    /** Calculate the mid point of the first two fingers */
    public static void midPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0);
        float x1 = event.getX(1);

        float y = event.getY(0);
        float y1 = event.getY(1);

        // Writes into the caller's point instead of allocating a new one.
        point.set((x + x1) / 2, (y + y1) / 2);
    }

    public static float signOf(float value)
    {
        float _res = 1;
        // Zero, negative zero and NaN all give 1.
        if (value < 0) _res = -1;
        return _res;
    }

    public static int clamp(int _value, int _min, int _max)
    {
        int _res = _value;
        // Assumes _min <= _max. Otherwise a value below _min yields _min and one above _max yields
        // _max.
        if (_value < _min) _res = _min;
        else if (_value > _max) _res = _max;
        return _res;
    }

    public static float clamp(float _value, float _min, float _max)
    {
        float _res = _value;
        if (_value < _min) _res = _min;
        else if (_value > _max) _res = _max;
        return _res;
    }

    public static int parseInt(String _string)
    {
        int _res = 0;
        try
        {
            // Null, blank, malformed or overflowing input ("12a", "2147483648") yields 0, which
            // cannot be told apart from a real "0".
            _res = Integer.parseInt(_string);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return _res;
    }

    public static long parseLong(String _string)
    {
        long _res = 0;
        try
        {
            _res = Long.parseLong(_string);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return _res;
    }

    public static float parseFloat(String _string)
    {
        float _res = 0;
        try
        {
            _res = Float.parseFloat(_string);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return _res;
    }

    public static String getMD5String(String _string)
    {
        String _res = "DT-";
        try
        {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, while SHA256 fixes UTF-8, so non-ASCII input may
            // hash differently under another default.
            m.update(_string.getBytes());
            byte[] bytes = m.digest();
            BigInteger bigInt = new BigInteger(1,bytes);
            // BigInteger drops leading zero bytes, and the width of 32 pads them back. A digest
            // starting with 0x0f therefore still starts with "0f". "DT-" is returned if MD5 is
            // unavailable.
            _res = String.format("%0" + (bytes.length << 1) + "x", bigInt);
        } catch (Exception e)
        {
		/* ignore */
        }
        return _res;
    }

    public static String SHA256(String _string)
    {
        StringBuffer sb = new StringBuffer();
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            md.update(_string.getBytes("UTF-8"));
            byte[] mdbytes = md.digest();
            //convert the byte to hex format
            for (int i = 0; i < mdbytes.length; i++)
            {
                // Adding 0x100 forces three hex digits, and substring drops the leading 1. For
                // example, 0x0a becomes "10a" and then "0a", so the result is always 64 lowercase
                // characters, or "" on failure.
                sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (Exception e) {}

        return sb.toString();
    }

    public static String streamToString(InputStream inp)
    {
        String s = "";
        try
        {
            StringBuilder buf=new StringBuilder();
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(inp));
            String str;
            while ((str=in.readLine()) != null)
            {
                // Lines are joined without separators, so "a\nb" becomes "ab".
                buf.append(str);

                // Stops once ready() reports that no more input can be read without blocking.
                // Closing the reader also closes the stream passed in.
                if (!in.ready()) break;
            }
            in.close();
            s = buf.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                s = "";
            } catch (Exception ex) {}
        }
        return s;
    }

    public static boolean isWifiEnable()
    {
        boolean _res = false;
        WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        int wifiState = wm.getWifiState();
        // Only the fully enabled state counts; the enabling and disabling states give false.
        // Unlike most helpers here, exceptions reach the caller.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED)
        {
            _res = true;
        }
        return _res;
    }

    public static void disableWifi()
    {
        try
        {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(false);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void enableWifi()
    {
        try
        {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(true);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static boolean hasInternet()
    {
        boolean _res = false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null)
            {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null)
                {
                    // Reflects the link state reported by ConnectivityManager; no request is made
                    // to any server.
                    _res = activeNetwork.isConnected();
                }
            }
        } catch (Exception e) { }
        return _res;
    }

    /**
     * Called back after updateMediaDelete's scan and removes the media-store row returned for the
     * path. A null URI, meaning nothing is indexed, leaves the store alone.
     */
    static class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener
    {
        @Override
        public void onScanCompleted(String _path, Uri _uri)
        {
            if (_uri != null)
            {
                activity.getContentResolver().delete(_uri, null, null);
            }
        }
    }

    static class ImageFileFilter implements FileFilter
    {
        @Override
        public boolean accept(File file)
        {
            String path = file.getAbsolutePath();
            // Case-sensitive suffix match, so ".JPG" files are skipped, and folders whose names
            // end in an image suffix pass.
            if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) return true;
            return false;
        }
    }
}
