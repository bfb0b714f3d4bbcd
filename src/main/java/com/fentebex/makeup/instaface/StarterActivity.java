/*
 * Runs the launch screen: it shows an interstitial ad, sets up the helper classes with this
 * activity, and on API 23+ asks for seven runtime permissions before facial setup. Facial setup
 * creates the save folders and starts a background task that extracts the facial model files into
 * internal storage and points the native code at them, with a loading dialog shown meanwhile. The
 * gallery button opens a picker with request code 200. The last chosen image path goes to
 * MyData.uri and opens MainMakeupActivity. A second route (code 202) resolves a picked URI to a
 * file path and reads its EXIF rotation.
 */
package com.fentebex.makeup.instaface;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.PicGallery.ImagePick.ImagePickerActivity.GalleryActivity;
import com.PicGallery.ImagePick.modelForImagePicker.Image;
import com.drarerel.youcammakeup.youcamselfie.R;
import com.drarerel.youcammakeup.youcamselfie.loadRawFile;
import com.fentebex.makeup.instaface.libapi.BitmapHelper;
import com.fentebex.makeup.instaface.libapi.MyData;
import com.fentebex.makeup.instaface.libapi.PrefrenshData;
import com.fentebex.makeup.instaface.libapi.SerializableData;
import com.drarerel.youcammakeup.youcamselfie.shareUtil;
import com.fentebex.makeup.instaface.libapi.SysHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.yubitu.android.YouFace.NativeFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StarterActivity extends Activity {
    public static final int RESULT_FROM_GALLERY = 12;
    public static File mFileTemp;
    /**
     * Static flag returned by isGold; it starts true and nothing shown here changes it.
     */
    public static boolean goldEnabled = true;

    /**
     * Static handle to the latest created activity; helpers, dialogs and toasts use it as their
     * Context.
     */
    public static StarterActivity instance = null;
    /**
     * Computed once, when the class loads, from the public DCIM directory; initFacialDetection
     * creates it if absent.
     */
    public static String saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/BestieCam/";

    /**
     * This field and the two below are reset to null, 0 and false on every onCreate.
     */
    public List<SerializableData> serializableList = null;
    public int retryCount = 0;
    public boolean initialized = false;

    private ProgressDialog progressDialog = null;
    /**
     * Holds at most one dialog; showLoadingDialog dismisses the old one before replacing it, and
     * onPause and onDestroy dismiss it.
     */
    private Dialog loadingDialog = null;


    /**
     * Request code 1, used for the seven-permission request in onCreate and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    private InterstitialAd mInterstitialAd;

    /**
     * Initializes the Mobile Ads SDK with the app id from resources and creates the interstitial
     * with the ad unit id from resources, then starts loading it at once.
     */
    private void loadInterstitial() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial));

        showInterstitial();

    }

    /**
     * Starts an ad load; the listener shows the ad as soon as the load succeeds, so it appears
     * over this screen without any user action.
     */
    private void showInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }


    /**
     * Returns true below API 23, or when context or permissions is null, because the checks run
     * only on M and later; otherwise it returns false at the first permission not granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    public static boolean isGold() {
        return goldEnabled;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_apps_xml);
        // The ad load starts before the helpers are initialized.
        loadInterstitial();


        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Environment.getExternalStorageState();

        // The static instance must be set here, before PrefrenshData, loadRawFile and
        // initFacialDetection run, because each of them is handed StarterActivity.instance.
        StarterActivity.instance = this;
        StarterActivity.this.initialized = false;
        StarterActivity.this.serializableList = null;
        StarterActivity.this.retryCount = 0;

        PrefrenshData.getInstance();
        PrefrenshData.init(StarterActivity.instance);

        loadRawFile.getInstance();
        Log.e("oncreate  Detect first", "");
        loadRawFile.init(StarterActivity.instance);

        ImageView ivGallery = (ImageView) findViewById(R.id.ivGallery);

        // The gallery image opens the multi-image picker; its result comes back with code 200.
        ivGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWithIntent();
            }

        });

        // On API 23+, facial setup waits for the permission result whenever any of these seven
        // permissions is missing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
            Log.d("TAG","@@@ IN IF Build.VERSION.SDK_INT >= 23");
            String[] PERMISSIONS = {
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.INTERNET,
                    android.Manifest.permission.ACCESS_NETWORK_STATE,
                    android.Manifest.permission.ACCESS_WIFI_STATE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            // A single missing permission is enough to request all seven again.
            if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
                Log.d("TAG","@@@ IN IF hasPermissions");
                // Facial setup now waits for onRequestPermissionsResult, case 1.
                requestPermissions(PERMISSIONS, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                Log.d("TAG","@@@ IN ELSE hasPermissions");
                initFacialDetection();
            }
        }
        else {
            Log.d("TAG","@@@ IN ELSE  Build.VERSION.SDK_INT >= 23");
            // Below API 23 permissions are granted at install, so setup runs right away.
            initFacialDetection();
        }
    }

      /**
       * Reached from onCreate or from a granted permission result. It creates folders, loads a
       * header from a raw resource, then extracts the facial files into the app's internal files
       * dir, with overwrite set so that extraction runs on every call.
       */
      public void initFacialDetection(){
        Log.e("initFacialDetection", "");
        SysHelper.init(StarterActivity.instance, "com.fentebex.makeup.instaface");
        SysHelper.createSaveFolder(new String[]{"files", "downloads", "items"});

        BitmapHelper.getInstance();
        BitmapHelper.init(StarterActivity.instance);

        MyData.loadHeader(StarterActivity.instance, R.raw.appres1);

        // Create save directory
        File direct = new File(StarterActivity.saveDirectory);
        if (!direct.exists()) {
            // The mkdirs result is ignored, so a failure here is silent.
            direct.mkdirs();
        }

        // Loaded into twinkleAnimation, using the static instance as the Context.
        twinkleAnimation = AnimationUtils.loadAnimation(StarterActivity.instance, R.anim.twinkle);

        shareUtil.getInstance();
        shareUtil.init();


        String CACHE_FOLDER = StarterActivity.this.getFilesDir().getAbsolutePath() + "/";
        if (!isGold()) CACHE_FOLDER = SysHelper.EXTRA_ROOT + "files/";


        // No trailing slash: prepareFacialFiles appends "/frontalface.xml" and "/Venus/", so a
        // files dir ending in "files" gives "files/Venus/".
        String CACHE_PATH = StarterActivity.this.getFilesDir().getAbsolutePath();


        // Prepare facial files
        prepareFacialFiles(CACHE_PATH, true);


        if (!isGold()) return;


    }

    /**
     * Extract the facial files in our assets folder to app's internal folder.
     */
    public void prepareFacialFiles(final String path, final boolean overwrite) {
        // onPreExecute shows the dialog on the UI thread, doInBackground extracts on a worker
        // thread, and onPostExecute hides the dialog back on the UI thread.
        new AsyncTask<Void, Void, Boolean>() {

            // Target folder for the unzipped model; it is created before extraction and deleted
            // once the task ends.
            final String venusDirectory = path + "/Venus/";


            @Override
            protected Boolean doInBackground(Void... params) {
                return prepareFiles(params);
            }

            @Override
            protected void onPostExecute(Boolean prepared) {
                finishPreparing(prepared);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoadingDialog("Loading...");
            }

            protected Boolean prepareFiles(Void... params) {
                try {
                    File file = new File(venusDirectory);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    String frontalFacePath = path + "/frontalface.xml";

                    // With overwrite true, the files are written even when the folder already
                    // exists.
                    if (!new File(path).exists() || overwrite) {
                        Log.e("StarterActivity", "- Preparing facial files: " + frontalFacePath);

                        boolean written = MyData.writeToFile("facial_model/frontalface.xml", frontalFacePath);
                        // In the condition the unzip runs first, so both extractions always run
                        // before the check. An unzip count of 0 or less, or a failed XML write,
                        // ends the task with false.
                        if (MyData.unZipFiles("facial_model/venus_reg.clm", venusDirectory) <= 0 || !written) {
                            return false;
                        }
                    }

                    // The native cache folder is set only after extraction completes. A failed
                    // extraction or an exception skips this call, and the task returns false.
                    NativeFunc.setCacheFolder(path);

                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            // Runs whether or not preparation succeeded, and tells the user when it failed. The
            // unzipped Venus folder is deleted in both cases.
            protected void finishPreparing(Boolean prepared) {
                super.onPostExecute(prepared);

                hideLoadingDialog();
                if (!prepared) {
                    Toast.makeText(getApplicationContext(), "Error occurred!", Toast.LENGTH_LONG).show();
                }

                Log.e("StarterActivity", "# Preparing all facial files DONE!");
                loadRawFile.deletePath(venusDirectory);


            }
        }.execute();
    }
    /**
     * Set from the code 202 result, then read by resolveImagePath.
     */
    private  Uri pickedUri;

    /**
     * Code 200 marks results from the multi-image picker started by startWithIntent.
     */
    private  int REQUEST_CODE_PICKER = 200;
    /**
     * Sent to the picker as "selectedImages" and replaced by the list it returns.
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Builds the picker intent. Folder mode and the camera tile are turned on, at most 10 images
     * may be chosen, and the previous selection and some title strings are passed along.
     */
    public void startWithIntent() {
        // Image Picker with access to folders & camera
        Intent intent = new Intent(this, GalleryActivity.class);

        /**** GETTING IMAGES ****/
        intent.putExtra("folderMode", true);
        intent.putExtra("mode", 2);
        intent.putExtra("limit", 10);
        intent.putExtra("showCamera", true);
        intent.putExtra("selectedImages", images);

        /**** CUSTOMIZATION ****/
        intent.putExtra("folderTitle", "Album");
        intent.putExtra("imageTitle", "Tap to select images");
        intent.putExtra("imageDirectory", "Camera");

        startActivityForResult(intent, REQUEST_CODE_PICKER);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result needs code 200, RESULT_OK and a non-null data intent.
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {


            images = data.getParcelableArrayListExtra("selectedImages");

            StringBuilder stringBuffer = new StringBuilder();
            // Only the last image in the list is used; with three chosen, that is index 2.
            stringBuffer.append(images.get(images.size()-1).getPath() + "\n");
            Log.e("My Uri",images.get(images.size()-1).getPath()+"");
            // The path reaches MainMakeupActivity through the static MyData.uri, not through an
            // intent extra.
            MyData.uri = images.get(images.size()-1).getPath();
            Intent intent = new Intent(instance, MainMakeupActivity.class);
            intent.putExtra("CoMode", "PH_COSPLAY");

            startActivity(intent);
        }
        // Code 202 comes from openGallery. The picked URI is resolved to a file path, and any
        // failure is caught and logged here.
        if ((resultCode == RESULT_OK) && (requestCode == 202)) {
            try {
                pickedUri = data.getData();
                resolveImagePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private  void reserved(){
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is also closed when the activity leaves the foreground, which can happen
        // before the extraction task ends.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. Normal, mirrored or missing tags give 0. Any exception, such as a null
     * imagePath in the File constructor, is printed and also gives 0.
     */
    private static int getOrientation(Context context, Uri uri, String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(uri, null);
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            try {
                Log.i("RotateImage", "Exif orientation: " + orientation);
                Log.i("RotateImage", "Rotate value: " + rotate);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Returns the DATA column of the first row, or null when the query fails or gives no cursor or
     * no row. The cursor is closed in finally on every path.
     */
    private static String getContents(Context context, Uri uri,
                                       String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Only this file-path column is asked for; getColumnIndexOrThrow throws if it is missing,
        // and the catch turns that into null.
        final String column = MediaStore.Images.Media.DATA;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { column }, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Throwable e) {
            // A failed query gives null, like a query with no row
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Written only by resolveImagePath; it keeps its old value when no branch matches.
     */
    private String pickedPath;

    /**
     * Stores a filesystem path for pickedUri in pickedPath, on KitKat and later only. When no branch
     * matches, pickedPath keeps its previous value.
     */
    public void resolveImagePath() {

        // Stays null when a media document type is not image, video or audio; a null uri makes the
        // query throw, and getContents turns that into null.
        Uri uri = null;
        Context context = getApplicationContext();
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (isKitKat) {
            // DocumentProvider
            if (DocumentsContract.isDocumentUri(context, pickedUri)) {
                // ExternalStorageProvider
                if ("com.android.externalstorage.documents".equals(pickedUri
                        .getAuthority())) {
                    // Document ids here look like "primary:DCIM/a.jpg". That one gives the
                    // external storage dir plus "/DCIM/a.jpg", while other volume names leave
                    // pickedPath unchanged.
                    final String docId = DocumentsContract.getDocumentId(pickedUri);
                    pathParts = docId.split(":");
                    final String type = pathParts[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        pickedPath = Environment.getExternalStorageDirectory()
                                + "/" + pathParts[1];
                    }
                }
                // DownloadsProvider
                else if ("com.android.providers.downloads.documents"
                        .equals(pickedUri.getAuthority())) {
                    // The id must be numeric: Long.valueOf throws NumberFormatException otherwise,
                    // which onActivityResult catches.
                    final String id = DocumentsContract.getDocumentId(pickedUri);
                    final Uri contentUri = ContentUris.withAppendedId(Uri
                            .parse("content://downloads/public_downloads"), Long
                            .valueOf(id));
                    pickedPath = getContents(context, contentUri, null, null);
                }
                // MediaProvider
                else if ("com.android.providers.media.documents"
                        .equals(pickedUri.getAuthority())) {
                    // An id such as "image:42" queries the external images table with _id = 42.
                    final String docId = DocumentsContract.getDocumentId(pickedUri);
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    if ("image".equals(type)) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[] { split[1] };
                    pickedPath = getContents(context, uri, selection, selectionArgs);
                }
            }
            // MediaStore (and general)
            else if ("content".equalsIgnoreCase(pickedUri.getScheme())) {
                // Any other content URI is queried directly for its file-path column.
                pickedPath = getContents(context, pickedUri, null, null);
            }
            // File
            else if ("file".equalsIgnoreCase(pickedUri.getScheme())) {
                // A file URI already holds the path.
                pickedPath = pickedUri.getPath();
            }
        }
        // The rotation is read for whatever pickedPath now holds, which may be stale or null.
        getOrientation(getApplicationContext(), pickedUri, pickedPath);

    }

    /**
     * Opens the system picker for external images with code 202; it is reached from permission
     * case 3.
     */
    private void openGallery() {
        int GALLERY_REQUEST_CODE = 202;


        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }


    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first result is checked, and CAMERA is first in the array, so granting
                // it alone starts facial setup.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    Log.d("TAG","@@@ PERMISSIONS grant");
                        initFacialDetection();
                } else {
                    Log.d("TAG","@@@ PERMISSIONS Denied");
                    Toast.makeText(getApplicationContext(),"PERMISSIONS Denied",Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Code 3: a grant opens the system gallery; otherwise the storage permission may be
            // requested again with the same code.
            case 3:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    openGallery();
                }
                else
                {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED)
                        requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 3);
                }
                break;
            case 2001: {
                // The try catches an empty grantResults array, which makes index 0 throw, and
                // exits the switch.
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission granted!
                        Toast.makeText(instance, "Permission granted!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(instance, "Permission rejected! Your app may not work properly!", Toast.LENGTH_SHORT).show();
                        // A rejection closes this activity.
                        finish();
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            case 2002: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted!
                } else {
                    // Code 2002 only shows a toast on rejection and goes on.
                    Toast.makeText(instance, "Permission rejected! Your app may work improperly!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private ImageView previewView;
    private ImageView resultView;

    private Bitmap sourceBitmap = null;
    private Bitmap resultBitmap = null;

    private ImageView overlayView = null;

    /**
     * Set in initFacialDetection from R.anim.twinkle.
     */
    private Animation twinkleAnimation = null;

    private long lastClickTime = 0;

    /**
     * Holds the split document id from the external storage branch of resolveImagePath.
     */
    private String[] pathParts;

    /**
     * Replaces any showing dialog with a new transparent-background dialog built from load_dialog.
     * It is not cancelable, so only hideLoadingDialog, onPause or onDestroy closes it. Exceptions
     * are printed and leave no dialog shown.
     */
    public void showLoadingDialog(String text) {
        try {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new Dialog(instance, R.style.myBackgroundStyle);
            loadingDialog.setContentView(R.layout.load_dialog);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            loadingDialog.setCancelable(false);

            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses whatever dialog is held, whether or not it is showing.
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


}
