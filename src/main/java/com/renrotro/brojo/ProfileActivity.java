/*
 * Lets the user edit a profile: it fills the form from values cached in shared preferences, lets
 * them pick a profile image and a back-wall image from the gallery, and on submit checks the form,
 * asks the server whether the page name is free, uploads both images to the storage zone and then
 * posts the profile fields with the new image URLs. Each network step starts only from the success
 * callback of the step before it, so a failure at any step dismisses the progress dialog and ends
 * the chain. The picked bitmaps, the old image URLs and the current progress dialog are fields
 * that these callbacks share. After a successful update the old image files are deleted and the
 * form is locked.
 */
package com.renrotro.brojo;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrotro.brojo.utils.GetUser;
import com.renrotro.brojo.utils.UploadImage;
import com.renrotro.brojo.utils.VolleyQueue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProfileActivity extends AppCompatActivity {
    /**
     * DeviceID holds the device's ANDROID_ID and is sent with the page-name check and the profile
     * update; UserLDB is the name of the shared preferences file that every read in this class
     * uses.
     */
    String DeviceID, UserLDB, ServerUrl;
    /**
     * The storage zone, access key and CDN URL are read from preferences in onCreate.
     * BunnyServerUrl is the fixed base of the storage API, and the upload, old-image and delete
     * URLs are all built from it.
     */
    String BunnyCDNUrl, BunnyStoreZone, BunnyServerUrl = "https://storage.bunnycdn.com/", BunnyAccessKey;
    TextView uploadButton;
    ImageView profileImageView, backWallImageView, selectProfileImageButton, selectBackWallImageButton;
    EditText full_name_edt, page_name_edt, phone_number_edt, about_edt, domain_edt, facebook_edt, youtube_edt, instagram_edt, email_edt;

    /**
     * Set only when the picked image is 500 KB or smaller; the upload itself sends the bitmaps,
     * not these URIs.
     */
    private Uri profileImageUri;
    private Uri backgroundImageUri;
    /**
     * Both bitmaps must be non-null before the submit button moves past validation, and they are
     * the images that uploadImagesToBunny sends.
     */
    private Bitmap profileBitmap;
    private Bitmap backgroundBitmap;
    /**
     * Request codes passed to the gallery picker and returned in onActivityResult, so the result
     * is stored in the right slot.
     */
    private static final int SELECT_PROFILE_IMAGE = 1;
    private static final int SELECT_BACKGROUND_IMAGE = 2;
    /**
     * Full storage URLs of the previous images, built in GetUserDetails from the cached uid and
     * deleted once the profile update succeeds.
     */
    private String oldProfilePhotoId;
    private String oldBackgroundPhotoId;
    /**
     * CheckPageName and uploadImagesToBunny each replace this dialog, and the later callbacks
     * dismiss whichever one is current.
     */
    private ProgressDialog progressDialog;
    int fileResolution = 100;
    /**
     * Fallback image URL from preferences, shown when no profile or back-wall photo is cached.
     */
    String backImage;
    /**
     * Callback that uploadToBunny calls with the public URL of a finished upload, which lets the
     * two uploads be chained in order.
     */
    interface OnUploadCompleteListener {
        void onUploadComplete(String url);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        UserLDB = getResources().getString(R.string.UserLDB);
        DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Settings must be read before GetUserDetails runs, because it builds the old image URLs
        // from BunnyStoreZone and falls back to backImage.
        SharedPreferences sh = getSharedPreferences(UserLDB, MODE_PRIVATE);
        ServerUrl = sh.getString("ServerUrl", "");
        backImage = sh.getString("backImage", "");
        BunnyStoreZone = sh.getString("StoreZone", "");
        BunnyAccessKey = sh.getString("AccessKey", "");
        BunnyCDNUrl = sh.getString("CdnUrl", "");

                    uploadButton = findViewById(R.id.uploadButton);
                    profileImageView = findViewById(R.id.profileImageView);
                    backWallImageView = findViewById(R.id.backWallImageView);
                    selectProfileImageButton = findViewById(R.id.selectProfileImageButton);
                    selectBackWallImageButton = findViewById(R.id.selectBackWallImageButton);

                    full_name_edt = findViewById(R.id.full_name_edt);
                    page_name_edt = findViewById(R.id.page_name_edt);
                    phone_number_edt = findViewById(R.id.phone_number_edt);
                    about_edt = findViewById(R.id.about_edt);
                    domain_edt = findViewById(R.id.domain_edt);
                    facebook_edt = findViewById(R.id.facebook_edt);
                    youtube_edt = findViewById(R.id.youtube_edt);
                    instagram_edt = findViewById(R.id.instagram_edt);
                    email_edt = findViewById(R.id.email_edt);

                    // Tapping an image view opens the picker for that slot; the request code tells
                    // onActivityResult which bitmap to replace.
                    profileImageView.setOnClickListener(v -> selectImage(SELECT_PROFILE_IMAGE));
                    backWallImageView.setOnClickListener(v -> selectImage(SELECT_BACKGROUND_IMAGE));

                    // Checks run in a fixed order and stop at the first failure: profile image,
                    // back-wall image, name, page name, phone. A missing image opens the picker
                    // again, and a short field takes focus.
                    uploadButton.setOnClickListener(v -> {
                        String getName = full_name_edt.getText().toString();
                        String getPage = page_name_edt.getText().toString().trim();
                        String getPhone = phone_number_edt.getText().toString().trim();

                        if (profileBitmap == null) {
                            selectImage(SELECT_PROFILE_IMAGE);
                            Toast.makeText(this, "Select Profile Image", Toast.LENGTH_SHORT).show();
                        } else if (backgroundBitmap == null) {
                            selectImage(SELECT_BACKGROUND_IMAGE);
                            Toast.makeText(this, "Select Back Wall Image", Toast.LENGTH_SHORT).show();
                        } else if (getName.length() < 4) {
                            full_name_edt.requestFocus();
                            Toast.makeText(this, "Enter your Full Name", Toast.LENGTH_SHORT).show();
                        } else if (getPage.length() < 4) {
                            page_name_edt.requestFocus();
                            Toast.makeText(this, "Enter username only", Toast.LENGTH_SHORT).show();
                        } else if (getPhone.length() < 9) {
                            phone_number_edt.requestFocus();
                            Toast.makeText(this, "Enter Phone Number", Toast.LENGTH_SHORT).show();
                        }else{
                            // Only this branch starts the network chain.
                            CheckPageName();
                        }
                    });
// Runs after the views are bound, because it writes into the edit texts and image views.
GetUserDetails();
    }

    /**
     * Fills the form from the profile cached in preferences, locks fields that already have a
     * value, and loads the current images with Glide, or the fallback image when none is cached.
     */
    private void GetUserDetails() {
        SharedPreferences sh = getSharedPreferences(UserLDB, MODE_PRIVATE);
        String uid = sh.getString("uid", "");
        String name = sh.getString("name", "");
        String about = sh.getString("about", "");
        String page = sh.getString("page", "");
        String domain = sh.getString("domain", "");
        String photo = sh.getString("photo", "");
        String wall = sh.getString("wall", "");
        String getMobile = sh.getString("getMobile", "");
        String type = sh.getString("type", "");
        String fb = sh.getString("fb", "");
        String yt = sh.getString("yt", "");
        String ig = sh.getString("ig", "");
        String eml = sh.getString("eml", "");
        // Built from the uid cached in preferences; deleteOldImages sends DELETE requests to these
        // URLs after a successful update.
        oldProfilePhotoId = BunnyServerUrl + BunnyStoreZone + "/profile/" + uid + "user.jpg";
        oldBackgroundPhotoId = BunnyServerUrl + BunnyStoreZone + "/profile/" + uid + "back.jpg";
        full_name_edt.setText(name);
        about_edt.setText(about);
        page_name_edt.setText(page);
        phone_number_edt.setText(getMobile);
        domain_edt.setText(domain);
        facebook_edt.setText(fb);
        youtube_edt.setText(yt);
        instagram_edt.setText(ig);
        email_edt.setText(eml);
        // A page name or phone number that is already saved becomes read-only and gets a lock
        // icon; an empty one stays editable.
        if (page.isEmpty()) {
            page_name_edt.setEnabled(true);
        } else {
            page_name_edt.setEnabled(false);
            page_name_edt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_page_name, 0, R.drawable.ic_locked, 0);
        }
        if (getMobile.isEmpty()) {
            phone_number_edt.setEnabled(true);
        } else {
            phone_number_edt.setEnabled(false);
            phone_number_edt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mobile, 0, R.drawable.ic_locked, 0);
        }
        if (domain.isEmpty()) {
            domain_edt.setVisibility(View.GONE);
        } else {
            domain_edt.setVisibility(View.VISIBLE);
        }
        String userImage;
        String userBackWall;
        // An empty cached URL falls back to backImage, so Glide always has something to load
        // beyond the placeholder.
        if (photo.isEmpty()) {
            userImage = backImage;
        } else {
            userImage = photo;
        }
        if (wall.isEmpty()) {
            userBackWall = backImage;
        } else {
            userBackWall = wall;
        }

        // Only the exact string "VERIFIED" shows the badge; any other type clears all compound
        // drawables on the name field.
        if (type.equals("VERIFIED")) {
            full_name_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified, 0);
        } else {
            full_name_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        backWallImageView.setColorFilter(getResources().getColor(R.color.back_wall));
        // Both loads use the full disk cache and high priority; the placeholder shows until the
        // load finishes or if it fails.
        Glide.with(this)
                .load(userImage)
                .placeholder(R.drawable.ic_profile_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .priority(Priority.HIGH)
                .into(profileImageView);
        Glide.with(this)
                .load(userBackWall)
                .placeholder(R.drawable.ic_back_wall)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .priority(Priority.HIGH)
                .into(backWallImageView);

    }
    /**
     * Posts the trimmed page name and the device ID to CheckPageName.php. Any response that
     * contains "AVAILABLE" starts the image uploads; any other response text is shown to the user
     * as it is, and a network error shows a retry message.
     */
    private void CheckPageName() {
        String getPage = page_name_edt.getText().toString().trim();
        // This local copy shadows the field of the same name and holds the same ANDROID_ID.
        String DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        progressDialog = new ProgressDialog(ProfileActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Verifying username ...");
        // The dialog cannot be cancelled, so the user waits until a callback dismisses it.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl + "CheckPageName.php", response -> {
            // This is a substring match, so any response that contains the word counts as
            // available.
            if (response.contains("AVAILABLE")) {
                progressDialog.dismiss();
                uploadImagesToBunny();
            }else {
                progressDialog.dismiss();
                Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(this, "Checking username failed try again", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getPage was captured when CheckPageName ran, so edits made while the request is
                // in flight are not sent.
                params.put("page", getPage);
                params.put("device", DeviceID);
                return params;
            }
        };
        VolleyQueue.get(this).add(stringRequest);
    }
    /**
     * Opens the gallery picker; the result comes back to onActivityResult with the same request
     * code.
     */
    private void selectImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent leaves the current bitmap as it is.
        if (resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Returns 0 when the size cannot be read, so such an image skips the 5 MB rejection
            // and goes to the 500 KB-or-smaller branch.
            long imageSizeInBytes = getImageSize(selectedImage);

            // Check the image size
            if (imageSizeInBytes > 5 * 1024 * 1024) { // 5MB
                // Larger than 5,242,880 bytes is rejected. For example, 6,291,456 bytes shows
                // "6.00 MB" and keeps the earlier selection.
                Toast.makeText(this, String.format("Select Image under 5MB.\nCurrent Image size: %.2f MB", (double) imageSizeInBytes / (1024 * 1024)), Toast.LENGTH_SHORT).show();
                return;
            }

            // Process the image if it's larger than 500KB
            Bitmap compressedBitmap = null;
            // Both branches decode through processAndCompressImage. In this branch a null result
            // leaves the earlier bitmap in place, while the other branch stores the result even
            // when it is null.
            if (imageSizeInBytes > 500 * 1024) { // 500KB
                compressedBitmap = processAndCompressImage(selectedImage);
                if (compressedBitmap != null) {
                    if (requestCode == SELECT_PROFILE_IMAGE) {
                        profileBitmap = compressedBitmap;
                        profileImageView.setImageBitmap(profileBitmap);
                    } else if (requestCode == SELECT_BACKGROUND_IMAGE) {
                        backgroundBitmap = compressedBitmap;
                        backWallImageView.setImageBitmap(backgroundBitmap);
                    }
                }
            } else {
                // Keep the selected image URI and decode it
                if (requestCode == SELECT_PROFILE_IMAGE) {
                    // The URI is kept here as well as the decoded bitmap; a request code other
                    // than the two constants is ignored.
                    profileImageUri = selectedImage;
                    profileBitmap = processAndCompressImage(profileImageUri);
                    profileImageView.setImageBitmap(profileBitmap);
                } else if (requestCode == SELECT_BACKGROUND_IMAGE) {
                    backgroundImageUri = selectedImage;
                    backgroundBitmap = processAndCompressImage(backgroundImageUri);
                    backWallImageView.setImageBitmap(backgroundBitmap);
                }
            }
        }
    }

    /**
     * Reads the SIZE column of the picked image through the content resolver. It returns 0 when
     * the cursor is null or empty, the column is missing, or the query throws, and it always
     * closes the cursor.
     */
    private long getImageSize(Uri imageUri) {
        ContentResolver resolver = getContentResolver();
        long size = 0;
        Cursor cursor = null;

        try {
            // Query to retrieve size
            cursor = resolver.query(imageUri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                if (columnIndex != -1) {
                    size = cursor.getLong(columnIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return size;
    }
    /**
     * Decodes the picked image and re-encodes it only when the decoded pixel data is over 5 MB.
     * Any exception, including a null bitmap from a failed decode, is caught and returns null.
     */
    private Bitmap processAndCompressImage(Uri imageUri) {
        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
            Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);

            long bitmapSizeInBytes = getBitmapSize(originalBitmap);

            // This measures decoded pixel memory, not file size. An ARGB_8888 image of 1200 by
            // 1100 uses 1200 × 1100 × 4 = 5,280,000 bytes, which is over 5,242,880, so it gets
            // recompressed.
            if (bitmapSizeInBytes > 5 * 1024 * 1024) { // 5MB check
                originalBitmap = compressImage(originalBitmap);
            }

            return originalBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * getByteCount is the memory taken by the bitmap's pixels, which is usually far larger than
     * the file it came from.
     */
    private long getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }
    /**
     * Encodes the bitmap to JPEG at falling quality until the output fits in 500 KB, then decodes
     * those bytes back into a new bitmap.
     */
    private Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int quality = 90; // Initial quality

        // Quality goes 90, 80, … down to 10. After the pass at 10 it drops to 0 and the loop ends,
        // so there are at most nine passes, and the last output may still be over 500 KB.
        do {
            byteArrayOutputStream.reset(); // Reset the output stream
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            quality -= 10; // Reduce quality for next iteration
        } while (byteArrayOutputStream.size() > 500 * 1024 && quality > 0); // 500KB limit

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * Uploads the profile image and then the back-wall image, and passes both public URLs to the
     * profile update. The second upload starts only from the success callback of the first.
     */
    private void uploadImagesToBunny() {
        progressDialog = new ProgressDialog(ProfileActivity.this);
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        // The first eight characters of a random UUID, the part before the first hyphen. For
        // example, "3f2a9c1e" gives the file names "3f2a9c1euser.jpg" and "3f2a9c1eback.jpg", and
        // the same value is sent as the uid.
        String uniqueID = UUID.randomUUID().toString().substring(0, 8); // Generate unique ID
        uploadToBunny(profileBitmap, uniqueID + "user.jpg", profileUrl -> {
            uploadToBunny(backgroundBitmap, uniqueID + "back.jpg", backgroundUrl -> {
                updateUserDetailsInDatabase(uniqueID, profileUrl, backgroundUrl);
            });
        });
    }

    /**
     * Locks every input and the submit button after a successful update, and changes the button
     * background to show that the update is done.
     */
    private void DisableFields() {
        profileImageView.setEnabled(false);
        backWallImageView.setEnabled(false);
        full_name_edt.setEnabled(false);
        page_name_edt.setEnabled(false);
        phone_number_edt.setEnabled(false);
        about_edt.setEnabled(false);
        facebook_edt.setEnabled(false);
        youtube_edt.setEnabled(false);
        instagram_edt.setEnabled(false);
        email_edt.setEnabled(false);
        uploadButton.setEnabled(false);
        uploadButton.setBackground(ContextCompat.getDrawable(ProfileActivity.this, R.drawable.bg_update_done));
    }

    /**
     * PUTs the compressed image bytes to the storage zone under /profile/ and authenticates with
     * the AccessKey header. On success it gives the listener the CDN URL built from the zone name
     * and file name. On error it dismisses the dialog and never calls the listener, so the chain
     * stops there.
     */
    private void uploadToBunny(Bitmap bitmap, String fileName, OnUploadCompleteListener listener) {
        // Convert Bitmap to Base64 string
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        UploadImage.compress(bitmap, byteArrayOutputStream);
        // The Base64 string is decoded again in getBody, so the PUT body is the same bytes that
        // UploadImage.compress wrote.
        String base64Image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        String bunnyUrl = BunnyServerUrl + BunnyStoreZone + "/profile/" + fileName;

        StringRequest stringRequest = new StringRequest(Request.Method.PUT, bunnyUrl,
                response -> {
                    // The public URL is built from the zone name, not from the storage base URL
                    // that the upload went to.
                    String bunnyFileUrl = "https://" + BunnyStoreZone + ".b-cdn.net/profile/" + fileName;
                    listener.onUploadComplete(bunnyFileUrl);
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(ProfileActivity.this, "Upload Failed", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public byte[] getBody() {
                // getBody returns the decoded bytes of the Base64 string each time Volley asks for
                // the body.
                return Base64.decode(base64Image, Base64.DEFAULT);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("AccessKey", BunnyAccessKey);
                return headers;
            }
        };

        VolleyQueue.get(this).add(stringRequest);
    }

    /**
     * Posts the edited fields, the new image URLs, the upload uid and the device ID to
     * UpdateProfile.php. Any successful response deletes the old images, locks the form and
     * refreshes the cached profile through GetUser.GetProfile.
     */
    private void updateUserDetailsInDatabase(String uniqueID, String profileUrl, String backgroundUrl) {
        String name = full_name_edt.getText().toString();
        // The page name is lower-cased here but not in CheckPageName, so "MyPage" is checked as
        // typed and saved as "mypage".
        String page = page_name_edt.getText().toString().toLowerCase().trim();
        String mobile = phone_number_edt.getText().toString().trim();
        String about = about_edt.getText().toString();
        String fb = facebook_edt.getText().toString().trim();
        String yt = youtube_edt.getText().toString().trim();
        String ig = instagram_edt.getText().toString().trim();
        String em = email_edt.getText().toString().trim();

        // Send these details to your server (PHP) to update the database
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl + "UpdateProfile.php",
                response -> {
                    // Handle success
                    progressDialog.dismiss();
                    // Runs before the refresh, using the old URLs that GetUserDetails built when
                    // the screen opened.
                    deleteOldImages(); // Delete old images
                    DisableFields();
                    GetUser.GetProfile(ProfileActivity.this);
                    Toast.makeText(ProfileActivity.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                },
                error -> {
                    // Handle error
                    progressDialog.dismiss();
                    Toast.makeText(ProfileActivity.this, "Failed to Update Profile", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // uniqueID is the random prefix from uploadImagesToBunny, not the uid read from
                // preferences.
                params.put("uid", uniqueID);
                params.put("name", name);
                params.put("page", page);
                params.put("mobile", mobile);
                params.put("about", about);
                params.put("fb", fb);
                params.put("yt", yt);
                params.put("ig", ig);
                params.put("em", em);
                params.put("profile", profileUrl);
                params.put("background", backgroundUrl);
                params.put("DeviceID", DeviceID);
                return params;
            }
        };

        VolleyQueue.get(this).add(stringRequest);
    }

    private void deleteOldImages() {
        // Delete old images using Bunny.net API
        if (oldProfilePhotoId != null && oldBackgroundPhotoId != null) {
            // Both URLs are set in GetUserDetails during onCreate, so after a normal start the
            // check passes and two separate DELETE requests are queued.
            deleteFromBunny(oldProfilePhotoId);
            deleteFromBunny(oldBackgroundPhotoId);
        }
    }

    /**
     * fileName is the full storage URL, used directly as the DELETE target with the same AccessKey
     * header as the upload. Each result shows a toast with that URL and dismisses the current
     * dialog.
     */
    private void deleteFromBunny(String fileName) {
        StringRequest deleteRequest = new StringRequest(Request.Method.DELETE, fileName,
                response -> {
                    progressDialog.dismiss();
                    Toast.makeText(ProfileActivity.this, "Deleted: " + fileName, Toast.LENGTH_SHORT).show();
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(ProfileActivity.this, "Failed to delete: " + fileName, Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("AccessKey", BunnyAccessKey);
                return headers;
            }
        };

        VolleyQueue.get(this).add(deleteRequest);
    }
}
