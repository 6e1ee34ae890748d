/*
 * Builds the upload service from a bare Retrofit instance and posts a small byte array as the
 * image part, with a unique file name, plus a text part. It then checks the JSON reply and that
 * the same bytes were stored under uploads in backend.dir.
 */
package com.company.sonali.govtpatnarapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.company.sonali.govtpatnarapp.Service.FileUploadService;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/** FileUploadService, made by Retrofit, posts the image and its name to the server's root. */
public class FileUploadServiceTest {

    @Test
    public void imageUploadReachesTheServer() throws Exception {
        Backend.start();
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // nanoTime makes the name new for each run, so a file left by an earlier run cannot pass
        // the byte comparison.
        String fileName = "upload-" + System.nanoTime() + ".png";
        FileUploadService service = new Retrofit.Builder().baseUrl("http://health.example/").build().create(FileUploadService.class);
        Response<okhttp3.ResponseBody> response = service.postImage(
                MultipartBody.Part.createFormData("image", fileName, RequestBody.create(MediaType.parse("image/png"), image)),
                RequestBody.create(MediaType.parse("text/plain"), "profile")).execute();
        assertTrue(response.body().string().contains("\"responseCode\": \"200\""));
        assertArrayEquals(image, Files.readAllBytes(new File(System.getProperty("backend.dir"), "uploads/" + fileName).toPath()));
    }
}
