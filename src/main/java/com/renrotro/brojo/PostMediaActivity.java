/*
 * Lets the user pick a poster image from the gallery and shrink it, then PUT it to a storage zone
 * and post its public URL with the form fields to the app server. Server URL, storage zone and
 * access key are read from shared preferences in onCreate. Publishing is a fixed chain. The click
 * validates, then uploadImagesToBunny opens a progress dialog and names the file. uploadToBunny
 * uploads the bytes and on success calls postMediaInDatabase, whose success locks the form. The
 * dialog opened at the start is dismissed by whichever step fails, or by the final success.
 */
package com.renrotro.brojo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.renrotro.brojo.utils.BunnyServer;
import com.renrotro.brojo.utils.UploadImage;
import com.renrotro.brojo.utils.VolleyQueue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class PostMediaActivity extends AppCompatActivity {
    ImageView imageView;
    EditText times_edt, title_edt, stream_edt, genre_edt, keyword_edt;
    TextView type_txt, publish_txt;
    private ProgressDialog progressDialog;
    String ServerUrl;
    /**
     * Storage endpoint base; the zone name and poster path are appended in uploadToBunny.
     */
    String BunnyServerUrl = "https://storage.bunnycdn.com/";
    String StoreZone;
    String AccessKey;
    String CdnUrl;
    String UserLDB;
    /**
     * Null until a picked image is decoded; the publish check treats null as no image chosen.
     */
    private Bitmap posterBitmap;
    /**
     * Request code tying the picker result back in onActivityResult.
     */
    private static final int SELECT_IMAGE = 1;
    private Uri posterImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_media);
        imageView = findViewById(R.id.imageview);
        times_edt = findViewById(R.id.times_edt);
        type_txt = findViewById(R.id.type_txt);
        title_edt = findViewById(R.id.title_edt);
        stream_edt = findViewById(R.id.stream_edt);
        genre_edt = findViewById(R.id.genre_edt);
        keyword_edt = findViewById(R.id.keyword_edt);
        publish_txt = findViewById(R.id.publish_txt);

        BunnyServer.GetKeyZone(PostMediaActivity.this);

        UserLDB = getResources().getString(R.string.UserLDB);
        SharedPreferences sh = getSharedPreferences(UserLDB, Context.MODE_PRIVATE);
        ServerUrl = sh.getString("ServerUrl", "");
        StoreZone = sh.getString("StoreZone", "");
        AccessKey = sh.getString("AccessKey", "");
        CdnUrl = sh.getString("CdnUrl", "");

        imageView.setOnClickListener(v -> selectImage());

        // Image is checked first, then a title of at least two untrimmed characters. Example: " a"
        // passes here but is sent trimmed as "a".
        publish_txt.setOnClickListener(v -> {
            String title = title_edt.getText().toString();

            if (posterBitmap == null) {
                selectImage();
                Toast.makeText(PostMediaActivity.this, "Select Poster Image", Toast.LENGTH_SHORT).show();
            } else if (title.length() < 2) {
                title_edt.requestFocus();
                Toast.makeText(PostMediaActivity.this, "Post Title", Toast.LENGTH_SHORT).show();
            } else {
                uploadImagesToBunny();
            }
        });

        type_txt.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(PostMediaActivity.this, type_txt);
            popupMenu.getMenuInflater().inflate(R.menu.menu_type, popupMenu.getMenu());

            // Each choice is appended to the keyword box with a leading space. Example: choosing
            // "news" and then "sports" adds " news sports".
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                String type = Objects.requireNonNull(menuItem.getTitle()).toString();
                keyword_edt.append(" " + type);
                return true;
            });

            popupMenu.show();
        });
    }

    private void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the previous bitmap. The image view is disabled after any pick,
        // so if decoding fails the publish click is the only way to reopen the picker.
        if (resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();

            if (requestCode == SELECT_IMAGE) {
                posterImageUri = selectedImage;
                imageView.setEnabled(false);
                posterBitmap = processAndCompressImage(selectedImage);
                imageView.setImageBitmap(posterBitmap);
            }
        }
    }

    /**
     * An unreadable stream decodes to a null bitmap. Calling compress on it then throws inside
     * this try, so that case also ends with the toast and a null result.
     */
    private Bitmap processAndCompressImage(Uri imageUri) {
        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return compressImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to read this image", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Returns the image decoded from the final JPEG bytes, so the preview shows the compression at
     * the quality finally used.
     */
    private Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

        // Lower the JPEG quality step by step until the image fits in 500 KB
        byte[] imageData = outputStream.toByteArray();
        // Example: if 90 gives 900 KB, 80 gives 600 KB and 70 gives 450 KB, the loop stops there.
        // After the quality-0 attempt it stops even if the data is still larger.
        int quality = 80;
        while (imageData.length > 500 * 1024 && quality >= 0) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            imageData = outputStream.toByteArray();
            quality -= 10;
        }

        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    private void uploadImagesToBunny() {
        progressDialog = new ProgressDialog(PostMediaActivity.this);
        progressDialog.setMessage("Uploading...");
        progressDialog.show();
        // A UUID string begins with eight hex digits before its first dash, so this takes exactly
        // those. The same ID serves as file name and pid.
        String uniqueID = UUID.randomUUID().toString().substring(0, 8);
        uploadToBunny(posterBitmap, uniqueID + ".jpg", posterUrl -> {
            postMediaInDatabase(uniqueID, posterUrl);
        });
    }

    /**
     * Locks every input after a successful publish, so the same form cannot be sent again.
     */
    private void DisableFields() {
        imageView.setEnabled(false);
        times_edt.setEnabled(false);
        type_txt.setEnabled(false);
        title_edt.setEnabled(false);
        stream_edt.setEnabled(false);
        genre_edt.setEnabled(false);
        keyword_edt.setEnabled(false);
        publish_txt.setEnabled(false);

        publish_txt.setText("PUBLISHED");
    }

    /**
     * The bytes are Base64-encoded here and decoded back in getBody, so the PUT body equals the
     * compressed image bytes. The AccessKey header carries the key read from preferences.
     */
    private void uploadToBunny(Bitmap bitmap, String fileName, OnUploadCompleteListener listener) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        UploadImage.compress(bitmap, baos);
        String base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        String bunnyUrl = BunnyServerUrl + StoreZone + "/poster/" + fileName;

        StringRequest stringRequest = new StringRequest(Request.Method.PUT, bunnyUrl,
                response -> {
                    // The public URL is built from the zone name and file name; the response body
                    // is not read.
                    String bunnyFileUrl = "https://" + StoreZone + ".b-cdn.net/poster/" + fileName;
                    listener.onUploadComplete(bunnyFileUrl);
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(PostMediaActivity.this, "Upload Failed", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public byte[] getBody() {
                return Base64.decode(base64Image, Base64.DEFAULT);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("AccessKey", AccessKey);
                return headers;
            }
        };

        VolleyQueue.get(PostMediaActivity.this).add(stringRequest);
    }

    /**
     * Callback run only after a successful upload, carrying the public file URL.
     */
    interface OnUploadCompleteListener {
        void onUploadComplete(String url);
    }

    /**
     * Keyword is not trimmed, unlike the other fields, so the leading space added by the type menu
     * is sent. The date uses a two-digit day, a standalone abbreviated month and a two-digit year
     * in the default locale.
     */
    private void postMediaInDatabase(String uniqueID, String posterUrl) {
        String times = times_edt.getText().toString().trim();
        String title = title_edt.getText().toString().trim();
        String stream = stream_edt.getText().toString().trim();
        String genres = genre_edt.getText().toString().trim();
        String keyword = keyword_edt.getText().toString();
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd LLL yy");
        String created = simpleDateFormat.format(calendar.getTime());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl + "PostMedia.php",
                response -> {
                    progressDialog.dismiss();
                    DisableFields();
                    Toast.makeText(PostMediaActivity.this, "Published Successfully", Toast.LENGTH_SHORT).show();
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(PostMediaActivity.this, "Publishing Failed", Toast.LENGTH_SHORT).show();
                }) {

            // Volley sends these values as a form-encoded POST body; the strings were captured
            // when this method was called, not at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pid", uniqueID);
                params.put("image", posterUrl);
                params.put("times", times);
                params.put("title", title);
                params.put("stream", stream);
                params.put("genres", genres);
                params.put("keyword", keyword);
                params.put("publish", created);

                return params;
            }
        };

        VolleyQueue.get(PostMediaActivity.this).add(stringRequest);
    }
}
