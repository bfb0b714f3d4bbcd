/*
 * Decides whether to ask the user to share before using one of three feature groups. The decision
 * draws on a dash-separated remote config plus counters and timestamps kept in PrefrenshData. init
 * replays the last config, or a built-in default, records the first-run time once and starts the
 * reset clock from it. setShareConfig parses and stores a new config and clears the share counters
 * once the reset period has passed. isShowShare combines a random percentage roll with isFeaLock,
 * which checks the type's stored count, its config flag and the install age against lockDays.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.util.Log;

import com.fentebex.makeup.instaface.libapi.PrefrenshData;

import java.util.Random;

public class shareUtil
{
    public static String logTag = "shareUtil";
    public static shareUtil instance = null;
    /**
     * The type constants index both sharedKeys and sharedCounts, in the same order.
     */
    public static int TYPE_BESTIE = 0;
    public static int TYPE_BRUSHES = 1;
    public static int TYPE_OTHERS = 2;
    public static String[] sharedKeys = {"Shared_Bestie", "Shared_Brushes", "Shared_Others"};
    /**
     * Per-type flags from config fields 5 to 7; a nonzero value enables the share gate for that
     * type.
     */
    public static int[] sharedCounts = {0, 0, 0};
    public static int lockDays = 10;
    public static boolean show5Star = true;
    public static int sharePercent = 50;
    private static String configKey = "AppShare_Config";
    private static String installTimeKey = "AppShare_InstallTime";
    private static String resetTimeKey = "AppShare_ResetTime";

    public static shareUtil getInstance()
    {
        if (instance == null)
        {
            instance = new shareUtil();
        }
        return instance;
    }

    public static void init()
    {
        Log.d(logTag, "# shareUtil::init ...");
        try
        {
            String str = PrefrenshData.getStr(configKey);
            if (str == null)
            {
                // Default config: lockDays 0, reset after 60 days, 5-star on, a 100% roll and all
                // three types gated. With no saved config, every unshared type is locked from the
                // start, and setShareConfig also saves this default.
                str = "0-60-1-100-1-1-1";
            }
            Log.d(logTag, "# Load last app share config: " + str);
            // Runs before the timestamps below exist on first launch, so getResetDays is 0 then
            // and no reset happens.
            setShareConfig(str);

            long installTime = PrefrenshData.getLong(installTimeKey, 0);
            if (installTime==0)
            {
                // Written only when absent, so the first-run time survives later launches.
                installTime = System.currentTimeMillis();
                PrefrenshData.setLong(installTimeKey, installTime);
            }

            long resetTime = PrefrenshData.getLong(resetTimeKey, 0);
            if (resetTime==0)
            {
                if (installTime<=0) installTime = System.currentTimeMillis();
                // The reset clock starts at install time.
                PrefrenshData.setLong(resetTimeKey, installTime);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static int getInstallDays()
    {
        int days = 0;
        try
        {
            long installTime = PrefrenshData.getLong(installTimeKey, 0);
            if (installTime>0)
            {
                // Whole days by integer division: 1.9 days counts as 1. Returns 0 when nothing was
                // recorded.
                days = (int) ((System.currentTimeMillis() - installTime)/86400000);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return days;
    }

    public static int getResetDays()
    {
        int days = 0;
        try
        {
            long resetTime = PrefrenshData.getLong(resetTimeKey, 0);
            if (resetTime>0)
            {
                days = (int) ((System.currentTimeMillis() - resetTime)/86400000);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return days;
    }

    public static void resetShared()
    {
        for (int i=0;i<sharedCounts.length;i++)
        {
            // Clears only the counters; setShareConfig moves the reset timestamp itself.
            PrefrenshData.setInt(sharedKeys[i], 0);
        }
    }

    public static boolean isShow5Star()
    {
        return show5Star;
    }

    /**
     * isFeaLock is evaluated only when the roll passes, because && short-circuits.
     */
    public static boolean isShowShare(int _type)
    {
        // The roll is 0..99 and passes when below sharePercent. So 50 passes 50 of 100 rolls, 0
        // never passes and 100 always passes.
        return (((new Random()).nextInt(100) < sharePercent) && isFeaLock(_type));
    }

    public static boolean isFeaLock(int _type)
    {
        boolean _res = false;
        try
        {
            // Out-of-range types are never locked.
            if (_type>=0 && _type <sharedCounts.length)
            {
                //{ not shared
                if (getShared(_type)<=0)
                {
                    // * have setting
                    if (sharedCounts[_type]!=0)
                    {
                        long installTime = PrefrenshData.getLong(installTimeKey, 0);
                        // With lockDays 10, an install 9.5 days old gives 9 and stays unlocked,
                        // while one 10 days old locks. A missing install time (0) gives a very
                        // large day count and so locks.
                        long lastDay = (System.currentTimeMillis() - installTime)/86400000;

                        // * pass days
                        if (lastDay >= lockDays) _res = true;
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return _res;
    }

    public static void setShared(int _type)
    {
        if (_type>=0 && _type < sharedCounts.length)
            PrefrenshData.getUpdateInt(sharedKeys[_type]);
    }

    public static int getShared(int _type)
    {
        // An out-of-range type reads as 0, the same as not shared.
        return ((_type>=0 && _type < sharedCounts.length) ? PrefrenshData.getInt(sharedKeys[_type], 0) : 0);
    }

    public static void setShareConfig(String _cfg)
    {
        Log.d(logTag, "# setShareConfig cfg = " + _cfg);
        try
        {
            // Field order is lockDays-resetDays-fiveStar-sharePercent-bestie-brushes-others. For
            // example, "10-30-0-50-1-0-1" gates Bestie and Others but not Brushes, at a 50% roll.
            // With fewer than seven fields, the config is ignored and nothing is saved.
            String[] _offset = _cfg.split("-");
            if (_offset != null && _offset.length >= 7)
            {
                String _content = "Share cfg: ";
                for (int _c = 0; _c < _offset.length; _c++)
                {
                    _content += String.format("m%d = %s, ", _c, _offset[_c]);
                }
                Log.d(logTag, _content);

                //{ Common cfg
                int _saveId = 0;
                lockDays = loadRawFile.parseInt(_offset[_saveId++]);
                int resetDays = loadRawFile.parseInt(_offset[_saveId++]);
                // Strictly greater: exactly 30 days since the last reset does not reset, while 31
                // does and restarts the clock at now.
                if (getResetDays() > resetDays)
                {
                    resetShared();
                    PrefrenshData.setLong(resetTimeKey, System.currentTimeMillis());
                }
                show5Star= ((loadRawFile.parseInt(_offset[_saveId++])==1) ? true : false);
                sharePercent = loadRawFile.parseInt(_offset[_saveId++]);
                sharedCounts[0] = loadRawFile.parseInt(_offset[_saveId++]);
                sharedCounts[1] = loadRawFile.parseInt(_offset[_saveId++]);
                sharedCounts[2] = loadRawFile.parseInt(_offset[_saveId++]);

                // Saved so init can replay it; a replay runs the reset check again.
                PrefrenshData.setStr(configKey, _cfg);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
