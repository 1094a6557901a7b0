/*
 * Lets the user edit their profile: the form and current images are filled from the shared
 * preferences store, the user picks a new profile image and wall image from the gallery, and the
 * upload button checks the inputs before starting a chain of network calls. The chain runs in a
 * fixed order: a POST checks the page name, then the profile bitmap is PUT to Bunny storage, then
 * the wall bitmap, then a POST saves the text fields with both public image URLs. Only after that
 * save succeeds are the old images deleted and the form locked. Each step starts from the previous
 * step's success callback, so a failure at any step stops all later steps. The progressDialog
 * field is shared: each stage replaces it, and callbacks dismiss it.
 */
package com.renrotro.brojo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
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
import androidx.loader.content.CursorLoader;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrotro.brojo.utils.GetUser;
import com.renrotro.brojo.utils.UploadImage;
import com.renrotro.brojo.utils.VolleyQueue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProfileActivity_backup_2 extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to decide
     * which image slot receives the picked image.
     */
    private static final int SELECT_PROFILE_IMAGE = 1;
    private static final int SELECT_BACKGROUND_IMAGE = 2;
    String UserLDB;
    String DeviceID;
    String ServerUrl;
    private ProgressDialog progressDialog;
    private Uri profileImageUri;
    private Uri backgroundImageUri;
    /**
     * Both stay null until a pick succeeds, and the upload button treats null as not yet chosen;
     * processAndCompressImage returns null when a read fails, so a failed pick also leaves them
     * null.
     */
    private Bitmap profileBitmap;
    private Bitmap backgroundBitmap;

    TextView uploadButton;
    ImageView profileImageView, backWallImageView;
    ImageView selectProfileImageButton, selectBackWallImageButton;
    EditText full_name_edt, page_name_edt, phone_number_edt, about_edt,
            domain_edt, facebook_edt, youtube_edt, instagram_edt, email_edt;

/**
 * Storage zone, access key and CDN url read from preferences in onCreate, each an empty string if
 * never stored.
 */
String BunnyAccessKey, BunnyStoreZone, BunnyCDNUrl;
/**
 * Base of the storage API; the zone name and a "/profile/" path are appended to it to build the
 * PUT and DELETE URLs.
 */
String BunnyServerUrl = "https://storage.bunnycdn.com/";

    /**
     * Fallback image URL, shown when the stored photo or wall value is empty.
     */
    String backImage;

    /**
     * Full storage URLs of the current images, built in GetUserDetails from the stored uid and
     * deleted after a successful update.
     */
    private String oldProfilePhotoId;
    private String oldBackgroundPhotoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // UserLDB names the shared preferences file that every read in this class uses.
        UserLDB = getResources().getString(R.string.UserLDB);
        // Sent with the profile update under the key "DeviceID".
        DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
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

        // Tapping either image opens the gallery; the image view stays tappable until a pick
        // succeeds in onActivityResult.
        profileImageView.setOnClickListener(v -> selectImage(SELECT_PROFILE_IMAGE));
        backWallImageView.setOnClickListener(v -> selectImage(SELECT_BACKGROUND_IMAGE));
        uploadButton.setOnClickListener(v -> {

            // Get text inputs
            String getName = full_name_edt.getText().toString();
            String getPage = page_name_edt.getText().toString().trim();
            String getPhone = phone_number_edt.getText().toString().trim();

            // Check if profile image is selected
            if (profileBitmap == null) {
                // A missing image opens the picker directly, as well as showing the toast.
                selectImage(SELECT_PROFILE_IMAGE);
                Toast.makeText(this, "Select Profile Image", Toast.LENGTH_SHORT).show();
            }
            // Check if background image is selected
            else if (backgroundBitmap == null) {
                selectImage(SELECT_BACKGROUND_IMAGE);
                Toast.makeText(this, "Select Back Wall Image", Toast.LENGTH_SHORT).show();
            }
            // Validate full name
            else if (getName.length() < 4) {
                full_name_edt.requestFocus();
                Toast.makeText(this, "Enter your Full Name", Toast.LENGTH_SHORT).show();
            }
            // Validate page name
            else if (getPage.length() < 4) {
                page_name_edt.requestFocus();
                Toast.makeText(this, "Enter username only", Toast.LENGTH_SHORT).show();
            }
            // Validate phone number
            else if (getPhone.length() < 9) {
                phone_number_edt.requestFocus();
                Toast.makeText(this, "Enter Phone Number", Toast.LENGTH_SHORT).show();
            } else {
                // Every check passed, so the network chain starts with the page-name check.
                CheckPageName();
            }


        });
        // Runs after the Bunny settings are read, because the old image URLs are built from
        // BunnyStoreZone.
        GetUserDetails();
    }


    /**
     * Reads the cached profile, with every key defaulting to an empty string, and fills the form
     * and both image views from it.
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
        String status = sh.getString("status", "");
        String getMobile = sh.getString("getMobile", "");
        String type = sh.getString("type", "");
        String fb = sh.getString("fb", "");
        String yt = sh.getString("yt", "");
        String ig = sh.getString("ig", "");
        String eml = sh.getString("eml", "");

        // Set old profile and background photo IDs for future update handling
        oldProfilePhotoId = BunnyServerUrl + BunnyStoreZone + "/profile/" + uid + "user.jpg";
        oldBackgroundPhotoId = BunnyServerUrl + BunnyStoreZone + "/profile/" + uid + "back.jpg";

        // Set EditText fields with user data
        full_name_edt.setText(name);
        about_edt.setText(about);
        page_name_edt.setText(page);
        phone_number_edt.setText(getMobile);
        domain_edt.setText(domain);
        facebook_edt.setText(fb);
        youtube_edt.setText(yt);
        instagram_edt.setText(ig);
        email_edt.setText(eml);

        // Disable Page Name and Phone Number fields if they are pre-filled
        if (page.isEmpty()) {
            page_name_edt.setEnabled(true); // Enable if empty, so user can enter a value

        } else {
            page_name_edt.setEnabled(false); // Disable if filled

            page_name_edt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_page_name, 0, R.drawable.ic_locked, 0);
        }

        if (getMobile.isEmpty()) {
            phone_number_edt.setEnabled(true); // Enable if empty, so user can enter a value

        } else {
            phone_number_edt.setEnabled(false); // Disable if filled
            phone_number_edt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mobile, 0, R.drawable.ic_locked, 0);
        }

        // The domain field appears only when a domain is stored.
        if (domain.isEmpty()) {
            domain_edt.setVisibility(View.GONE);
        } else {
            domain_edt.setVisibility(View.VISIBLE);
        }

        // Load images using Glide and set them to ImageViews
        String userImage, userBackWall;
        // Each image falls back to backImage when no photo or wall URL is stored.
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

        // Show verified tick at full name
        if (type.equals("VERIFIED")) {
            // Set drawable to the right of the TextView
            full_name_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified, 0);
        } else {
            full_name_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Draws a tint from the back_wall colour over whatever the wall image view shows.
        backWallImageView.setColorFilter(getResources().getColor(R.color.back_wall));

        // Update profile image view
        Glide.with(this)
                .load(userImage)
                .placeholder(R.drawable.ic_profile_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .priority(Priority.HIGH)
                .into(profileImageView);

        // Update background image view
        Glide.with(this)
                .load(userBackWall)
                .placeholder(R.drawable.ic_back_wall)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .priority(Priority.HIGH)
                .into(backWallImageView);
    }

    /**
     * Sends the trimmed page name and device ID. A response containing "AVAILABLE" starts the
     * image uploads; any other response text is shown as a toast. The dialog cannot be cancelled,
     * so input is blocked until a response or error arrives.
     */
    private void CheckPageName() {
        String getPage = page_name_edt.getText().toString().trim();
        String DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        progressDialog = new ProgressDialog(ProfileActivity_backup_2.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Verifying username ...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl + "CheckPageName.php", response -> {
            if (response.contains("AVAILABLE")) {
                progressDialog.dismiss();
                uploadImagesToBunny();
            } else {
                progressDialog.dismiss();
                Toast.makeText(ProfileActivity_backup_2.this, response, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(ProfileActivity_backup_2.this, "Checking username failed try again", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page", getPage);
                params.put("device", DeviceID);
                return params;
            }
        };

        // Volley delivers the callbacks on the main thread, so they can touch views and dialogs
        // directly.
        VolleyQueue.get(ProfileActivity_backup_2.this).add(stringRequest);
    }

    /**
     * Opens the gallery picker; the result returns to onActivityResult with this request code.
     */
    private void selectImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data is ignored, and any earlier bitmap is kept.
        if (resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {

                // Check image file size
                String filePath = getRealPathFromURI(selectedImage);
                // A provider without a file path gives no size, and the image is taken as it is
                long fileSizeInBytes = filePath == null ? 0 : new File(filePath).length();
                long maxSizeInBytes = 5 * 1024 * 1024; // 5MB
                if (fileSizeInBytes > maxSizeInBytes) {
                    Toast.makeText(this, "Please select an image smaller than 5MB.", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (requestCode == SELECT_PROFILE_IMAGE) {
                    profileImageUri = selectedImage;
                    // After a pick, the view is disabled and its select icon hidden, so each slot
                    // can be chosen only once per visit to the screen.
                    profileImageView.setEnabled(false); // Disable edit until image is uploaded
                    selectProfileImageButton.setVisibility(View.GONE); // Hide edit until image is uploaded

                    // The profile image is forced to 250x250 and the wall to 1280x720 whatever the
                    // source ratio, so a 4000x3000 photo is squeezed to a square.
                    profileBitmap = processAndCompressImage(selectedImage, 250, 250);
                    profileImageView.setImageBitmap(profileBitmap); // Show preview

                } else if (requestCode == SELECT_BACKGROUND_IMAGE) {
                    backgroundImageUri = selectedImage;
                    backWallImageView.setEnabled(false); // Disable edit until image is uploaded
                    selectBackWallImageButton.setVisibility(View.GONE); // Hide edit until image is uploaded

                    backgroundBitmap = processAndCompressImage(selectedImage, 1280, 720);
                    backWallImageView.setImageBitmap(backgroundBitmap); // Show preview
                }
            }
        }
    }

    /**
     * Queries the DATA column for the URI. It returns null when the cursor is null or empty, or
     * lacks the column. Calling loadInBackground directly runs the query on the calling thread,
     * here the main thread, and try-with-resources closes the cursor.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        try (Cursor cursor = loader.loadInBackground()) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return column_index == -1 ? null : cursor.getString(column_index);
        }
    }


    /**
     * Decodes, scales and re-encodes the image. If the stream cannot be decoded, the bitmap is
     * null and scaling throws; that exception, like a failure to open the stream, is caught, shown
     * as a toast and turned into a null return.
     */
    private Bitmap processAndCompressImage(Uri imageUri, int desiredWidth, int desiredHeight) {

        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // Scale the bitmap to the exact requested size
            Bitmap resizedBitmap = resizeBitmap(bitmap, desiredWidth, desiredHeight);

            // Compress the image
            return compressImage(resizedBitmap);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to read this image", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    private Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Filtering is on for smoother scaling, and the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
    /**
     * Draws a rounded rectangle whose radii are half the width and height, which makes a full
     * ellipse, or a circle for a square. SRC_IN then keeps the source pixels only inside that
     * shape and leaves the rest transparent. A 250x250 input becomes a circle with radius 125.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rect, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }


    /**
     * Encodes as JPEG at quality 90, then lowers quality by 10 while the data exceeds 512,000
     * bytes and quality is above 10. The JPEG bytes are decoded back into a Bitmap, so the result
     * carries the compression loss but not the size; uploadToBunny encodes it again.
     */
    private Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream); // Initial compression

        byte[] imageData = outputStream.toByteArray();

        // If the compressed image is larger than 500KB, compress further
        int quality = 90;
        // For example, 700 KB at quality 90 triggers a retry at 80, and 450 KB there ends the
        // loop. Quality 10 is the floor even if the data is still over the limit.
        while (imageData.length > 500 * 1024 && quality > 10) { // 500 KB limit
            quality -= 10;
            outputStream.reset(); // Clear the output stream
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream); // Adjust quality
            imageData = outputStream.toByteArray();
        }

        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }


    // Upload images to Bunny CDN
    private void uploadImagesToBunny() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        // Generate a short random unique ID
        String uniqueID = UUID.randomUUID().toString().substring(0, 8);

        // Define the image names with the unique ID
        String profileImageName = uniqueID + "user.jpg";
        String backgroundImageName = uniqueID + "back.jpg";

        // Upload the profile image
        uploadToBunny(profileBitmap, profileImageName, profileImageUrl -> {
            // After the profile image is uploaded, proceed with the background image
            uploadToBunny(backgroundBitmap, backgroundImageName, backgroundImageUrl -> {
                // Update user details in the database after both images are uploaded
                updateUserDetailsInDatabase(uniqueID, profileImageUrl, backgroundImageUrl);
            });
        });
    }

    /**
     * Locks the image views, the text fields listed here and the button after a successful save,
     * and swaps the button background to show completion.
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
        uploadButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_update_done));


    }

    // Helper method to upload a bitmap to Bunny CDN
    private void uploadToBunny(Bitmap bitmap, String fileName, OnUploadCompleteListener listener) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        UploadImage.compress(bitmap, byteArrayOutputStream);
        String base64Image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        // Construct the URL for uploading the file
        String bunnyUrl = BunnyServerUrl  + BunnyStoreZone + "/profile/" + fileName;

        StringRequest stringRequest = new StringRequest(Request.Method.PUT, bunnyUrl, response -> {
            // Successfully uploaded, call the listener with the URL
            String bunnyFileUrl = "https://" + BunnyStoreZone + ".b-cdn.net/profile/" + fileName;
            listener.onUploadComplete(bunnyFileUrl);
        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(ProfileActivity_backup_2.this, "Upload Failed", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public byte[] getBody() {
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

    // Interface to notify when the image upload is complete
    interface OnUploadCompleteListener {
        void onUploadComplete(String imageUrl);
    }


    // Method to update user details after images are uploaded
    private void updateUserDetailsInDatabase(String uniqueID, String profileImageUrl, String backgroundImageUrl) {
        String name = full_name_edt.getText().toString();
        String page = page_name_edt.getText().toString().toLowerCase().trim();
        String mobile = phone_number_edt.getText().toString().trim();
        String about = about_edt.getText().toString();
        String fb = facebook_edt.getText().toString().trim();
        String yt = youtube_edt.getText().toString().trim();
        String ig = instagram_edt.getText().toString().trim();
        String em = email_edt.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl + "UpdateProfile.php", response -> {
            progressDialog.dismiss();// Dismiss the progress dialog
            // Deletion comes after the save succeeds, so a failed update leaves the old images in
            // storage.
            deleteOldImages();
            DisableFields();
            GetUser.GetProfile(this);
            Toast.makeText(this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(this, "Failed to Update Profile", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uniqueID);
                params.put("name", name);
                params.put("page", page);
                params.put("mobile", mobile);
                params.put("about", about);
                params.put("fb", fb);
                params.put("yt", yt);
                params.put("ig", ig);
                params.put("em", em);
                params.put("profile", profileImageUrl);
                params.put("background", backgroundImageUrl);
                params.put("DeviceID", DeviceID);
                return params;
            }
        };
        VolleyQueue.get(this).add(stringRequest);
    }


    /**
     * Both URLs are always set by GetUserDetails during onCreate, so this check passes once the
     * screen has been created.
     */
    private void deleteOldImages() {
        // Delete old images if they exist
        if (oldProfilePhotoId != null && oldBackgroundPhotoId != null) {
            deleteFromBunny(oldProfilePhotoId);
            deleteFromBunny(oldBackgroundPhotoId);
        }
    }

    /**
     * Takes a full storage URL despite the parameter name and sends a DELETE with the AccessKey
     * header. Each outcome shows a toast with that URL.
     */
    private void deleteFromBunny(String fileName) {
        StringRequest deleteRequest = new StringRequest(Request.Method.DELETE, fileName, response -> {
            progressDialog.dismiss();// Dismiss the progress dialog
            Toast.makeText(this, "Deleted: " + fileName, Toast.LENGTH_SHORT).show();
        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(this, "Failed to delete: " + fileName, Toast.LENGTH_SHORT).show();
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
