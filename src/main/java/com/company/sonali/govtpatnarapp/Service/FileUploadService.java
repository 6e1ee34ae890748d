/*
 * Retrofit interface whose single call posts a multipart request to the root path of the base URL,
 * sending one file part and one text part named "name".
 */
package com.company.sonali.govtpatnarapp.Service;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

//Defining retrofit api service
public interface FileUploadService {

    @Multipart
    @POST("/")
    Call<ResponseBody> postImage(@Part MultipartBody.Part image, @Part("name") RequestBody name);

}
