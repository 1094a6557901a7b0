/*
 * Edits the signed-in user's profile: fields are filled from SharedPreferences, the user picks a
 * profile and a back-wall image from the gallery, and the upload button validates input before
 * chaining the network calls. The path runs from the click to CheckPageName, and on success to
 * uploadImagesToBunny, which sends two sequential PUTs to the CDN storage zone. Then
 * updateUserDetailsInDatabase posts the new data, and on success old images are deleted, the form
 * is locked and the profile is refreshed through GetUser. The image bitmaps, the old image URLs
 * and a single progressDialog field are shared across these stages, and each stage replaces or
 * dismisses that dialog.
 */
package com.renrotro.brojo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.annotation.Nullable;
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

public class ProfileActivity_backup extends AppCompatActivity {

    /**
     * Request codes passed to the gallery picker; onActivityResult compares against them to decide
     * which image slot the returned URI fills.
     */
    private static final int SELECT_PROFILE_IMAGE = 1;
    private static final int SELECT_BACKGROUND_IMAGE = 2;
    /**
     * ServerUrl is used as a bare prefix with script names appended directly, so it must end with
     * its own path separator. The storage URLs are built as BunnyServerUrl + store zone +
     * "/profile/" + file name. Every preference-backed value defaults to "" when its key is
     * absent.
     */
    String ServerUrl,DeviceID,UserLDB,BunnyServerUrl = "https://storage.bunnycdn.com/",backImage,BunnyStoreZone,BunnyAccessKey,BunnyCDNUrl;

    /**
     * Raw gallery URIs; only the bitmaps decoded from them are used afterwards.
     */
    private Uri profileImageUri, backgroundImageUri;
    /**
     * Null until a pick decodes successfully; the upload click refuses to proceed while either is
     * null, and a failed decode leaves the slot null.
     */
    private Bitmap profileBitmap, backgroundBitmap;
    /**
     * One dialog reference reused by every stage; each callback dismisses whatever dialog is
     * stored here at the time it runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Full storage URLs of the images stored before this edit, set in GetUserDetails and deleted
     * only after the profile update succeeds.
     */
    private String oldProfilePhotoId, oldBackgroundPhotoId;

    // UI components
    TextView uploadButton;
    ImageView profileImageView, backWallImageView,selectProfileImageButton,selectBackWallImageButton;
    EditText full_name_edt,page_name_edt,phone_number_edt,about_edt,domain_edt,facebook_edt,youtube_edt,instagram_edt,email_edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        UserLDB = getResources().getString(R.string.UserLDB);
        // Read once here and sent as the DeviceID field of the profile update.
        DeviceID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Storage zone and access key must be present in these preferences, because the upload and
        // delete URLs and headers are built from them.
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

        // Set up image click listeners
        profileImageView.setOnClickListener(v -> selectImage(SELECT_PROFILE_IMAGE));
        // After a successful pick onActivityResult disables the tapped view, so each image can be
        // chosen only once per activity instance.
        backWallImageView.setOnClickListener(v -> selectImage(SELECT_BACKGROUND_IMAGE));

        // Upload button
        uploadButton.setOnClickListener(v -> {

            // The name is not trimmed, unlike the page and phone, so surrounding spaces count
            // toward its minimum length.
            String getName = full_name_edt.getText().toString();
            String getPage = page_name_edt.getText().toString().trim();
            String getPhone = phone_number_edt.getText().toString().trim();
            // Checks run in order and the first failure wins: profile image, back-wall image, name
            // of at least 4 chars, page of at least 4, phone of at least 9. For example, a phone
            // "12345678" has 8 chars and stops here. A missing image also reopens the picker.
            if(profileBitmap == null){
                selectImage(SELECT_PROFILE_IMAGE);
                Toast.makeText(ProfileActivity_backup.this, "Select Profile Image", Toast.LENGTH_SHORT).show();
            }else if(backgroundBitmap == null){
                selectImage(SELECT_BACKGROUND_IMAGE);
                Toast.makeText(ProfileActivity_backup.this, "Select Back Wall Image", Toast.LENGTH_SHORT).show();
            }else if(getName.length() < 4){
                full_name_edt.requestFocus();
                Toast.makeText(ProfileActivity_backup.this, "Enter your Full Name", Toast.LENGTH_SHORT).show();
            }else if(getPage.length() < 4){
                page_name_edt.requestFocus();
                Toast.makeText(ProfileActivity_backup.this, "Enter username only", Toast.LENGTH_SHORT).show();
            }else if(getPhone.length() < 9){
                phone_number_edt.requestFocus();
                Toast.makeText(ProfileActivity_backup.this, "Enter Phone Number", Toast.LENGTH_SHORT).show();
            }else {
                // Reached only when every check passes; the images and profile data are sent only
                // after the server approves the page name.
                CheckPageName();
            }
        });

        // Must run after the views are bound above, since it writes into them.
        GetUserDetails();
    }

    /**
     * Populates the form from cached preferences, computes the URLs of the currently stored images
     * for later deletion, and loads the current images with Glide.
     */
    private void GetUserDetails() {
    // Load the stored user details from SharedPreferences
    SharedPreferences sh = getSharedPreferences(UserLDB, MODE_PRIVATE);

    String uid = sh.getString("uid", "");
    String name = sh.getString("name", "");
    String about = sh.getString("about", "");
    String page = sh.getString("page", "");
    String domain = sh.getString("domain", "");
    String photo = sh.getString("photo", "");
    String wall = sh.getString("wall", "");
    // The status value is read and discarded.
    sh.getString("status", "");
    String getMobile = sh.getString("getMobile", "");
    String type = sh.getString("type", "");
    String fb  = sh.getString("fb", "");
    String yt = sh.getString("yt", "");
    String ig  = sh.getString("ig", "");
    String eml  = sh.getString("eml", "");

    // For a uid "42" this gives the zone's "/profile/42user.jpg" and "/profile/42back.jpg" storage
    // URLs.
    oldProfilePhotoId = BunnyServerUrl+BunnyStoreZone+"/profile/"+uid+"user.jpg";
    oldBackgroundPhotoId = BunnyServerUrl+BunnyStoreZone+"/profile/"+uid+"back.jpg";

    full_name_edt.setText(name);
    about_edt.setText(about);
    page_name_edt.setText(page);
    phone_number_edt.setText(getMobile);
    domain_edt.setText(domain);
    facebook_edt.setText(fb);
    youtube_edt.setText(yt);
    instagram_edt.setText(ig);
    email_edt.setText(eml);

    // Page name and mobile become read-only with a lock icon once they have a stored value; only
    // empty ones stay editable.
    if(page.isEmpty()){
        page_name_edt.setEnabled(true);
    }else{
        page_name_edt.setEnabled(false);
        page_name_edt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_page_name, 0, R.drawable.ic_locked, 0);
    }

    if(getMobile.isEmpty()){
        phone_number_edt.setEnabled(true);
    }else{
        phone_number_edt.setEnabled(false);
        phone_number_edt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mobile, 0, R.drawable.ic_locked, 0);
    }
    // The domain field is shown only when a domain is stored.
    if(domain.isEmpty()){
        domain_edt.setVisibility(View.GONE);
    }else{
        domain_edt.setVisibility(View.VISIBLE);
    }

    // Check if photo (profile picture) is empty and set a default image
    String userImage;
    // Both images fall back to the same shared backImage URL when the user has none.
    if (photo.isEmpty()) {
        userImage = backImage;  // Use the default profile image
    } else {
        userImage = photo;  // Use the user's profile photo
    }

    // Check if background wallpaper is empty and set a default image
    String userBackWall;
    if (wall.isEmpty()) {
        userBackWall = backImage;  // Use the default back wall image
    } else {
        userBackWall = wall;  // Use the user's back wall image
    }

    // Set verification icon if user type is "VERIFIED"
    if (type.equals("VERIFIED")) {
        full_name_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified, 0);
    } else {
        full_name_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    // Set color filter for back wall image
    backWallImageView.setColorFilter(getResources().getColor(R.color.back_wall));

    // Cache and load images using Glide
    Glide.with(this).load(userImage)
            .placeholder(R.drawable.ic_profile_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .priority(Priority.HIGH)
            .into(profileImageView);

    // Both loads cache on disk and in memory at high priority, showing the placeholder while the
    // load runs.
    Glide.with(this).load(userBackWall)
            .placeholder(R.drawable.ic_back_wall)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .priority(Priority.HIGH)
            .into(backWallImageView);
    }

    /**
     * Asks the server whether the trimmed page name is available for this device, and starts the
     * image uploads only on approval.
     */
    private void CheckPageName() {

        String getPage = page_name_edt.getText().toString().trim();
        // Local copy shadowing the field; it holds the same ANDROID_ID value.
        String DeviceID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        progressDialog = new ProgressDialog(ProfileActivity_backup.this);
        // Non-cancelable so the user cannot act on the form while the check is in flight.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Verifying username ...");
        progressDialog.show();

        // Create the StringRequest as POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl + "CheckPageName.php",
                response -> {

                    // Any response containing the text AVAILABLE counts as approval. Any other
                    // text is shown to the user as is.
                    if (response.contains("AVAILABLE")) {
                        progressDialog.dismiss();
                        uploadImagesToBunny(); // Proceed to upload images
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(ProfileActivity_backup.this, response, Toast.LENGTH_SHORT).show();
                    }

                }, error -> {
            // Network or HTTP errors end the flow here, and nothing is uploaded.
            progressDialog.dismiss();
            Toast.makeText(ProfileActivity_backup.this, "Checking username failed try again", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields in the POST body.
                Map<String, String> params = new HashMap<>();
                // Add key-value pairs to be sent in the POST request body
                params.put("page", getPage);
                params.put("device", DeviceID);
                return params;
            }
        };

        // Create a request queue and add the request
        VolleyQueue.get(ProfileActivity_backup.this).add(stringRequest);
    }

    private void selectImage(int requestCode) {
        // ACTION_PICK over external image media; the result arrives in onActivityResult tagged
        // with requestCode.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a missing intent is ignored, leaving any earlier bitmap and the
        // view's enabled state as they were.
        if (resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (requestCode == SELECT_PROFILE_IMAGE) {
                profileImageUri = selectedImage;
                // Disabling the view and hiding its select button prevents re-picking this slot.
                profileImageView.setEnabled(false);
                selectProfileImageButton.setVisibility(View.GONE);
                // May set the bitmap to null if decoding fails; setImageBitmap(null) then clears
                // the view, and the upload click will again ask for this image.
                profileBitmap = processAndCompressImage(profileImageUri); // Process and compress the profile image
                profileImageView.setImageBitmap(profileBitmap);
            } else if (requestCode == SELECT_BACKGROUND_IMAGE) {
                backgroundImageUri = selectedImage;
                backWallImageView.setEnabled(false);
                selectBackWallImageButton.setVisibility(View.GONE);
                backgroundBitmap = processAndCompressImage(backgroundImageUri); // Process and compress the background image
                backWallImageView.setImageBitmap(backgroundBitmap);
            }
        }
    }

    // Decode an image from its URI and compress it
    private Bitmap processAndCompressImage(Uri imageUri) {
        // Open the image stream from URI
        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {

            // Decode the input stream into a Bitmap object
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            // Compress the bitmap to less than 500 KB
            return compressImage(bitmap);

        } catch (Exception e) {
            // A null bitmap from decodeStream makes compressImage throw inside this try, so
            // undecodable data also lands here.
            e.printStackTrace();
        }
        // Null signals that the URI could not be opened or decoded.
        return null;
    }

    // Method to compress the image to less than 500 KB
    private Bitmap compressImage(Bitmap bitmap) {
        // Compresses into JPEG bytes at falling quality until they fit 500 KB, then decodes those
        // bytes back into a Bitmap.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Starts at 90 and steps down by 10. For example, a 700 KB result at 90 retries at 80,
        // then 70, and so on. The loop stops at quality 10 even if the data is still over 512000
        // bytes.
        int quality = 90;

        // Compress the image to JPEG format
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        byte[] compressedData = outputStream.toByteArray();

        // If the size is above 500 KB, reduce the quality
        while (compressedData.length > 500 * 1024 && quality > 10) {
            quality -= 10;
            // Without reset each pass would append to the previous bytes and the size check would
            // never shrink.
            outputStream.reset(); // Clear the stream
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream); // Compress again
            compressedData = outputStream.toByteArray();
        }

        // Convert the compressed data back to a Bitmap object
        return BitmapFactory.decodeByteArray(compressedData, 0, compressedData.length);
    }

    // Upload images to Bunny and update user details
    private void uploadImagesToBunny() {
        // Replaces the dialog reference; later callbacks in the upload chain dismiss this one.
        progressDialog = new ProgressDialog(ProfileActivity_backup.this);
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        // The first 8 characters of a random UUID prefix both file names, e.g. "3f2a9c1b" gives
        // "3f2a9c1buser.jpg" and "3f2a9c1bback.jpg". The same value is sent as uid.
        String uniqueID = UUID.randomUUID().toString().substring(0, 8);

        // The background PUT starts only inside the profile upload's success callback, and the
        // database update starts only after both succeed. Any failure stops the chain in
        // uploadToBunny's error handler.
        uploadToBunny(profileBitmap, uniqueID + "user.jpg", profileUrl -> uploadToBunny(backgroundBitmap, uniqueID + "back.jpg", backgroundUrl -> {
            updateUserDetailsInDatabase(uniqueID, profileUrl, backgroundUrl);
        }));
    }

    /**
     * Locks the form after a successful update and swaps the button background to its done state.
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
        uploadButton.setBackground(ContextCompat.getDrawable(ProfileActivity_backup.this,R.drawable.bg_update_done));
    }

    // Upload Bitmap to Bunny CDN
    private void uploadToBunny(Bitmap bitmap, String fileName, OnUploadCompleteListener listener) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The bitmap is encoded again by UploadImage.compress, so the 500 KB limit from
        // compressImage applies to the earlier JPEG and not necessarily to these bytes.
        UploadImage.compress(bitmap, byteArrayOutputStream);
        // Base64-encoded here and decoded back in getBody, so the request body is the raw bytes
        // UploadImage.compress wrote.
        String base64Image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        // Storage API URL targeted by the PUT; the URL handed to the listener is a different,
        // public one.
        String bunnyUrl = BunnyServerUrl+BunnyStoreZone+"/profile/"+fileName;

        StringRequest stringRequest = new StringRequest(Request.Method.PUT, bunnyUrl,
                response -> {
                    // The public address is built with the store zone as a subdomain, and this URL
                    // is what gets saved with the profile.
                    String bunnyFileUrl = "https://" + BunnyStoreZone + ".b-cdn.net/profile/" + fileName;
                    listener.onUploadComplete(bunnyFileUrl);
                }, error -> {
            // Dismisses the shared dialog and ends the chain without calling the listener.
            progressDialog.dismiss();
            Toast.makeText(this, "Upload Failed", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public byte[] getBody() {
                // Volley sends this array as the PUT body.
                return Base64.decode(base64Image, Base64.DEFAULT);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The storage API authenticates the PUT and DELETE requests with this header.
                headers.put("AccessKey", BunnyAccessKey);
                return headers;
            }
        };
        VolleyQueue.get(this).add(stringRequest);
    }

    // Method to update the user's details in the database using Volley
    private void updateUserDetailsInDatabase(String uniqueID, String profileUrl, String backgroundUrl) {
        // Fields are read when both uploads have finished, so edits made during the upload are
        // included. Page is lowercased and trimmed; name and about are sent as typed.
        String name = full_name_edt.getText().toString();
        String page = page_name_edt.getText().toString().toLowerCase().trim();
        String mobile = phone_number_edt.getText().toString().trim();
        String about = about_edt.getText().toString();
        String fb = facebook_edt.getText().toString().trim();
        String yt = youtube_edt.getText().toString().trim();
        String ig = instagram_edt.getText().toString().trim();
        String em = email_edt.getText().toString().trim();

        // Create the StringRequest as POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl + "UpdateProfile.php",
                response -> {
                    // Dismiss the progress dialog
                    progressDialog.dismiss();
                    // Old images are removed only after the server accepted the new URLs, so a
                    // failed update keeps them.
                    deleteOldImages(); // Delete old images after a successful update
                    // Runs right after the deletes are queued, without waiting for them to finish.
                    DisableFields();

                    // Refresh user data from the server
                    GetUser.GetProfile(ProfileActivity_backup.this);

                    // Show success message
                    Toast.makeText(ProfileActivity_backup.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();

                }, error -> {
            progressDialog.dismiss();
            Toast.makeText(ProfileActivity_backup.this, "Failed to Update Profile", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Add key-value pairs to be sent in the POST request body
                params.put("uid", uniqueID);
                params.put("name", name);
                params.put("page", page);
                params.put("mobile", mobile);
                params.put("about", about);
                params.put("fb", fb);
                params.put("yt", yt);
                params.put("ig", ig);
                params.put("em", em);
                // Public URLs received through the upload callbacks.
                params.put("profile", profileUrl);
                params.put("background", backgroundUrl);
                // The field read in onCreate.
                params.put("DeviceID", DeviceID);
                return params;
            }
        };

        // Create a request queue and add the request
        VolleyQueue.get(this).add(stringRequest);
    }

    // Delete old images from Bunny CDN
    private void deleteOldImages() {
        // Both are set by GetUserDetails during onCreate, so this holds whenever the activity was
        // created normally.
        if (oldProfilePhotoId != null && oldBackgroundPhotoId != null) {
            deleteFromBunny(oldProfilePhotoId);
            deleteFromBunny(oldBackgroundPhotoId);
        }
    }

    // Delete a file from Bunny CDN
    private void deleteFromBunny(String fileName) {
        // The argument is a full storage URL, not a bare file name; the toasts below show the
        // whole URL.
        StringRequest deleteRequest = new StringRequest(Request.Method.DELETE, fileName,
                response -> {
                    // Each delete callback dismisses the shared dialog, which the update callback
                    // has already dismissed; dismissing a dialog that is not showing has no
                    // effect.
                    progressDialog.dismiss();
                    Toast.makeText(this, "Deleted: " + fileName, Toast.LENGTH_SHORT).show();
                }, error -> {
            progressDialog.dismiss();
            Toast.makeText(this, "Failed to delete: " + fileName, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Without this header the storage API would not accept the delete.
                headers.put("AccessKey", BunnyAccessKey);
                return headers;
            }
        };
        VolleyQueue.get(this).add(deleteRequest);
    }

    // Callback interface for upload completion
    interface OnUploadCompleteListener {
        /**
         * Receives the public URL of the uploaded file; called only on upload success.
         */
        void onUploadComplete(String url);
    }
}
