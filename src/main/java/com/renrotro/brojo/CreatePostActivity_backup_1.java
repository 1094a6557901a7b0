/*
 * Builds and publishes a user post: the user picks an image, it is decoded and re-encoded as JPEG,
 * uploaded with an HTTP PUT to a storage zone, and then the text fields, the resulting public
 * image URL and profile values from shared preferences are posted to a server script. Control runs
 * from onCreate to the picker, back through onActivityResult into posterBitmap, then from publish
 * through uploadImagesToBunny, uploadToBunny's success callback, createPostInDatabase and finally
 * DisableFields. The single progressDialog spans both network requests and is dismissed by
 * whichever callback ends the chain.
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

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.renrotro.brojo.utils.GetUser;
import com.renrotro.brojo.utils.UploadImage;
import com.renrotro.brojo.utils.VolleyQueue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CreatePostActivity_backup_1 extends AppCompatActivity {
    /**
     * Request code passed to the picker and checked in onActivityResult to recognise its result.
     */
    private static final int SELECT_IMAGE = 1;
    ImageView imageview, add_img;
    EditText title_edt, stream_edt, keyword_edt, times_edt, genre_edt, post_details_edt, post_title_edt, post_keyword_edt, video_link_edt;
    TextView close_txt, header_txt, publish_txt;
    /**
     * Stays null until a picked image decodes; the publish handler treats null as no image yet.
     */
    private Bitmap posterBitmap;
    private Uri posterImageUri;
    /**
     * Filled in onCreate from preferences; a missing key becomes an empty string, which then goes
     * into the URLs, the upload header and the post fields unchanged.
     */
    String UserLDB, ServerUrl, StoreZone, AccessKey, CdnUrl, name, photo, page, domain,mobile,apps;
    /**
     * Folder segment shared by the upload URL and the public URL, which keeps the two paths
     * matched.
     */
    String FILE_PATH = "/userpost/";
    String BunnyServerUrl = "https://storage.bunnycdn.com/";

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);

        GetUser.GetProfile(this);
        UserLDB = getResources().getString(R.string.UserLDB);
        apps = getResources().getString(R.string.apps);

        SharedPreferences sharedPreferences = getSharedPreferences(UserLDB, MODE_PRIVATE);
        ServerUrl = sharedPreferences.getString("ServerUrl", "");
        StoreZone = sharedPreferences.getString("StoreZone", "");
        AccessKey = sharedPreferences.getString("AccessKey", "");
        CdnUrl = sharedPreferences.getString("CdnUrl", "");
        name = sharedPreferences.getString("name", "");
        photo = sharedPreferences.getString("photo", "");
        page = sharedPreferences.getString("page", "");
        domain = sharedPreferences.getString("domain", "");
        // The phone number is stored under the key "getMobile", not "mobile".
        mobile = sharedPreferences.getString("getMobile", "");

        imageview = findViewById(R.id.imageview);
        add_img = findViewById(R.id.add_img);

        header_txt = findViewById(R.id.header_txt);
        close_txt = findViewById(R.id.close_txt);
        publish_txt = findViewById(R.id.publish_txt);
        post_title_edt = findViewById(R.id.post_title_edt);
        post_keyword_edt = findViewById(R.id.post_keyword_edt);
        video_link_edt = findViewById(R.id.video_link_edt);
        post_details_edt = findViewById(R.id.post_details_edt);

        imageview.setOnClickListener(v -> selectImage());

        // Without an image nothing is sent: the picker opens again and a toast asks for one.
        publish_txt.setOnClickListener(v -> {
            if (posterBitmap == null) {
                selectImage();
                Toast.makeText(this, "Select Image", Toast.LENGTH_SHORT).show();
            } else {
                uploadImagesToBunny();
            }
        });
    }




    private void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the current image and views as they
        // are.
        if (resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (requestCode == SELECT_IMAGE) {

                posterImageUri = selectedImage;
                // After one image is chosen, tapping the image no longer reopens the picker.
                imageview.setEnabled(false);
                add_img.setVisibility(View.GONE);
                // On a decode failure this is null and the view shows no image; the next publish
                // tap then opens the picker, the only way left to choose since the image view is
                // disabled.
                posterBitmap = processAndCompressImage(selectedImage);
                imageview.setImageBitmap(posterBitmap);
            }
        }
    }

    /**
     * Any exception, including the NullPointerException compressImage raises when decodeStream
     * returns null, is caught and gives a null result; try-with-resources closes the stream either
     * way.
     */
    private Bitmap processAndCompressImage(Uri imageUri) {
        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
            Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);
            return compressImage(originalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes at quality 90 and, only when that exceeds 500 * 1024 = 512000 bytes, once more at
     * 80; there is no third step, so the result can still be larger. A 700 KB first pass is redone
     * at 80, a 400 KB one is kept. Decoding back to a bitmap keeps the pixel size, so only the
     * JPEG quality loss remains.
     */
    private Bitmap compressImage(Bitmap originalBitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        byte[] imageData = outputStream.toByteArray();

        // Re-encode at lower quality when the result is over 500 KB
        if (imageData.length > 500 * 1024) {
            // Without reset the second encoding would be appended after the first in the same
            // buffer.
            outputStream.reset();
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            imageData = outputStream.toByteArray();
        }

        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    private void uploadImagesToBunny() {
        // Dismissed by either failure callback or by the success of createPostInDatabase.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        // First 8 hex characters of a random UUID; the same value names the uploaded file and
        // becomes the post's pid, so the two can be matched. Each publish attempt draws a new one.
        String uniqueID = UUID.randomUUID().toString().substring(0, 8);

        // "3f2a9c1b" gives "3f2a9c1b.jpg".
        uploadToBunny(posterBitmap, uniqueID + ".jpg", posterUrl -> {
            // The post is recorded only after the upload succeeds, and the fields are locked once
            // the server has stored it.
            createPostInDatabase(uniqueID, posterUrl);

        });
    }

    /**
     * Locks every input and the publish button and relabels it, so the same post can't be sent
     * again from this screen; reached only after the server accepts the post.
     */
    private void DisableFields(){
        imageview.setEnabled(false);
        add_img.setEnabled(false);
        post_title_edt.setEnabled(false);
        post_keyword_edt.setEnabled(false);
        video_link_edt.setEnabled(false);
        post_details_edt.setEnabled(false);
        publish_txt.setEnabled(false);
        publish_txt.setText("PUBLISHED");

    }
    /**
     * Called with the public URL of the stored file once the PUT succeeds.
     */
    interface OnUploadCompleteListener {
        void onUploadComplete(String fileUrl);
    }

    /**
     * The bitmap is encoded again here, at quality 100 when that fits in 500 KB and in lower steps
     * when it does not.
     */
    private void uploadToBunny(Bitmap bitmap, String fileName, OnUploadCompleteListener listener) {
        // The bytes are Base64-encoded into a string that getBody decodes again, so the request
        // body is exactly the output of UploadImage.compress.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        UploadImage.compress(bitmap, byteArrayOutputStream);
        String base64Image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        // With StoreZone "z" and name "3f2a9c1b.jpg" this is the storage base followed by
        // "z/userpost/3f2a9c1b.jpg".
        String bunnyUrl = BunnyServerUrl + StoreZone + FILE_PATH + fileName;

        StringRequest stringRequest = new StringRequest(Request.Method.PUT, bunnyUrl,
                response -> {

                    // The public URL is built from StoreZone as a subdomain of the CDN host plus
                    // the same path; the response body is not read.
                    String bunnyFileUrl = "https://" + StoreZone + ".b-cdn.net" + FILE_PATH + fileName;

                    listener.onUploadComplete(bunnyFileUrl);
                },
                error -> {
                    // An upload failure ends the chain: no post is created and the fields stay
                    // editable, so publish can be tapped again.
                    progressDialog.dismiss();
                    Toast.makeText(CreatePostActivity_backup_1.this, "Upload Failed", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public byte[] getBody() {
                return Base64.decode(base64Image, Base64.DEFAULT);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Storage credential sent as the AccessKey header on this request only.
                headers.put("AccessKey", AccessKey);
                return headers;
            }
        };

        VolleyQueue.get(this).add(stringRequest);
    }

    private void createPostInDatabase(String uniqueID, String posterUrl) {
        // Title and details are trimmed; keyword and link are sent as typed.
        String title = post_title_edt.getText().toString().trim();
        String keyword = post_keyword_edt.getText().toString();
        String VideoLink = video_link_edt.getText().toString();
        String details = post_details_edt.getText().toString().trim();

        Calendar calendar = Calendar.getInstance();
        // Day of month, standalone abbreviated month and two-digit year, in the device's default
        // locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd LLL yy");
        String created = simpleDateFormat.format(calendar.getTime());

        String DeviceID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl + "CreateUserPost.php",
                response -> {
                    // Any successful HTTP response counts as published; the response text is not
                    // checked.
                    progressDialog.dismiss();
                    DisableFields();
                    Toast.makeText(this, "Published Successfully", Toast.LENGTH_SHORT).show();
                },
                error -> {
                    // The image is already uploaded at this point; a new publish tap uploads it
                    // again under a fresh ID.
                    progressDialog.dismiss();
                    Toast.makeText(this, "Publishing Failed", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pid", uniqueID);
                params.put("title", title);
                params.put("image", posterUrl);
                params.put("details", details);
                params.put("keyword", keyword);
                params.put("link", VideoLink);
                params.put("name", name);
                params.put("photo", photo);
                params.put("page", page);
                params.put("domain", domain);
                params.put("device", DeviceID);
                params.put("mobile", mobile);
                params.put("published", created);
                params.put("apps",apps);


                return params;
            }
        };

        VolleyQueue.get(this).add(stringRequest);
    }




}
