/*
 * Lets the user pick one image, shrinks it, uploads it as a JPEG to a storage zone with an HTTP
 * PUT, and then registers a post on the app server using the resulting public URL and the form
 * text. The steps are chained through callbacks: publish calls uploadImagesToBunny, whose upload
 * callback calls createPostInDatabase, and only that request's success locks the form. The server
 * URL, storage zone, access key and the poster's profile fields are read once from shared
 * preferences in onCreate and are shared by both requests. posterBitmap links the picker result to
 * publishing; while it is null, publish reopens the picker instead.
 */
package com.renrotro.brojo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

public class CreatePostActivity extends AppCompatActivity {
    ImageView imageview, add_img;
    /**
     * Request code that matches the picker result in onActivityResult.
     */
    private static final int SELECT_IMAGE = 1;
    String UserLDB, ServerUrl, StoreZone, AccessKey, CdnUrl, name, photo, page, domain, mobile, apps;
    /**
     * Folder inside the storage zone. It is used in both the PUT URL and the public URL, so the
     * two point at the same file.
     */
    String FILE_PATH = "/userpost/";
    String BunnyServerUrl = "https://storage.bunnycdn.com/";
    private Uri posterImageUri;
    /**
     * Set from the picker result. Null means there is no usable image yet, which the publish
     * button checks.
     */
    private Bitmap posterBitmap;
    TextView header_txt, close_txt, publish_txt;
    EditText title_edt, keyword_edt, times_edt, stream_edt, genre_edt, post_title_edt, post_keyword_edt, video_link_edt, post_details_edt;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);

        GetUser.GetProfile(CreatePostActivity.this);
        UserLDB = getResources().getString(R.string.UserLDB);
        apps = getResources().getString(R.string.apps);

        SharedPreferences preferences = getSharedPreferences(UserLDB, MODE_PRIVATE);
        ServerUrl = preferences.getString("ServerUrl", "");
        StoreZone = preferences.getString("StoreZone", "");
        AccessKey = preferences.getString("AccessKey", "");
        CdnUrl = preferences.getString("CdnUrl", "");

        name = preferences.getString("name", "");
        photo = preferences.getString("photo", "");
        page = preferences.getString("page", "");
        domain = preferences.getString("domain", "");
        mobile = preferences.getString("getMobile","");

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

        // Publishing without an image reopens the picker. With an image, it starts the upload
        // chain.
        publish_txt.setOnClickListener(v -> {
            if (posterBitmap == null) {
                selectImage();
                Toast.makeText(CreatePostActivity.this, "Select Image", Toast.LENGTH_SHORT).show();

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
        // A cancelled picker or missing data is ignored, and any earlier choice stays in place.
        if (resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (requestCode == SELECT_IMAGE) {
                // The size comes from the media store SIZE column. If it cannot be read it is 0,
                // which passes the size check and skips compression.
                long imageSize = getImageSize(selectedImage);

                // Check if the photo exceeds 5 MB
                if (imageSize > 5 * 1024 * 1024) {
                    Toast.makeText(this, "Image size exceeds 5 MB. Please select a smaller image.", Toast.LENGTH_SHORT).show();
                    return;
                }

                posterImageUri = selectedImage;
                // Once an image is accepted, the preview stops responding to taps and the choice
                // cannot be changed. Publish can still reopen the picker if decoding left
                // posterBitmap null.
                imageview.setEnabled(false);
                add_img.setVisibility(View.GONE);
                posterBitmap = processAndCompressImage(selectedImage, imageSize);
                imageview.setImageBitmap(posterBitmap);
            }
        }
    }

    private Bitmap processAndCompressImage(Uri imageUri, long initialSize) {
        // Try-with-resources closes the stream. An exception while opening, decoding or
        // compressing returns null.
        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
            Bitmap selectedImage = BitmapFactory.decodeStream(inputStream);

            // The 500 KB threshold (512,000 bytes) is compared with the reported file size, not
            // with the decoded bitmap.
            if (initialSize > 500 * 1024) {
                // Image size is larger than 500KB, compress it
                return compressImage(selectedImage);
            } else {
                // Image size is within the limit, use the original image
                return selectedImage;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 when the URI cannot be queried, yields no row, or has no SIZE column.
     */
    private long getImageSize(Uri uri) {
        Cursor cursor = null;
        long size = 0;

        try {
            cursor = getContentResolver().query(uri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int sizeColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                if (sizeColumnIndex != -1) {
                    size = cursor.getLong(sizeColumnIndex);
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

    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compress the image iteratively until the size is below 500KB
        int quality = 90;
        image.compress(Bitmap.CompressFormat.JPEG, quality, stream);

        // For example, an image that is 700 KB at quality 90 and 450 KB at 80 stops at 80.
        // Reaching quality 0 ends the loop even if the result is still over the limit.
        while (stream.toByteArray().length > 500 * 1024 && quality > 0) {
            stream.reset();
            quality -= 10; // Reduce quality in steps of 10
            image.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        // The JPEG bytes are decoded back into a bitmap, so the quality loss carries over but the
        // byte size does not. uploadToBunny encodes the bitmap again.
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
    }


    private void uploadImagesToBunny() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        // The first 8 hex characters of a random UUID serve as both the file name and the post id,
        // linking the stored image to its database row.
        String uniqueID = UUID.randomUUID().toString().substring(0, 8);

        // The post request is sent only from the upload success callback. If the upload fails, the
        // dialog is dismissed and no post is created.
        uploadToBunny(posterBitmap, uniqueID + ".jpg", posterUrl -> {
            createPostInDatabase(uniqueID, posterUrl);
        });
    }

    /**
     * Called only after the server accepts the post. From then on, publish no longer responds and
     * reads PUBLISHED.
     */
    private void DisableFields() {
        imageview.setEnabled(false);
        add_img.setEnabled(false);

        post_title_edt.setEnabled(false);
        post_keyword_edt.setEnabled(false);
        video_link_edt.setEnabled(false);
        post_details_edt.setEnabled(false);

        publish_txt.setEnabled(false);
        publish_txt.setText("PUBLISHED");
    }


    private void uploadToBunny(Bitmap posterBitmap, String fileName, OnUploadCompleteListener listener) {
        ByteArrayOutputStream posterOutputStream = new ByteArrayOutputStream();

        // UploadImage.compress writes the bitmap's encoded bytes into the stream, and these bytes
        // become the raw PUT body returned by getBody.
        UploadImage.compress(posterBitmap, posterOutputStream);

        String posterBase64Image = Base64.encodeToString(posterOutputStream.toByteArray(), Base64.DEFAULT);

        // The PUT target is the storage host followed by the zone, the userpost folder and the
        // file name.
        String bunnyPosterUrl = BunnyServerUrl + StoreZone + FILE_PATH + fileName;

        StringRequest posterRequest = new StringRequest(Request.Method.PUT, bunnyPosterUrl,
                response -> {
                    // The public address is built from the zone name and the same folder and file
                    // name, not read from the response body.
                    String bunnyPosterFileUrl = "https://" + StoreZone + ".b-cdn.net" + FILE_PATH + fileName;
                    listener.onUploadComplete(bunnyPosterFileUrl);
                },
                error -> {
                    // Only the dialog is dismissed on failure, so the form stays editable and
                    // publish can be pressed again.
                    progressDialog.dismiss();
                    Toast.makeText(CreatePostActivity.this, "Upload Failed", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public byte[] getBody() {
                return Base64.decode(posterBase64Image, Base64.DEFAULT);
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The storage key from preferences is sent in the AccessKey header of the PUT.
                headers.put("AccessKey", AccessKey);
                return headers;
            }
        };
        VolleyQueue.get(CreatePostActivity.this).add(posterRequest);
    }

    /**
     * Callback that receives the public URL of an uploaded file.
     */
    interface OnUploadCompleteListener {
        void onUploadComplete(String url);
    }

    private void createPostInDatabase(String pid, String posterUrl) {
        // Title and details are trimmed, while keyword and video link are sent as typed. No field
        // is checked, so empty text is posted as an empty string.
        String title = post_title_edt.getText().toString().trim();
        String keyword = post_keyword_edt.getText().toString();
        String VideoLink = video_link_edt.getText().toString();
        String details = post_details_edt.getText().toString().trim();

        Calendar calendar = Calendar.getInstance();
        // Formats the date as a two-digit day, an abbreviated standalone month name and a
        // two-digit year.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd LLL yy");
        String created = dateFormat.format(calendar.getTime());

        // The device identifier from Settings.Secure is sent as the device parameter.
        String DeviceID = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Any successful response counts as published; the response body is not inspected.
        StringRequest request = new StringRequest(Request.Method.POST, ServerUrl + "CreateUserPost.php", response -> {
            progressDialog.dismiss();
            DisableFields();
            Toast.makeText(CreatePostActivity.this, "Published Successfully", Toast.LENGTH_SHORT).show();

        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(CreatePostActivity.this, "Publishing Failed", Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
            params.put("pid", pid);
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
                params.put("apps", apps);

                return params;
            }
        };

        VolleyQueue.get(CreatePostActivity.this).add(request);
    }
}
