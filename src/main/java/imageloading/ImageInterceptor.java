package imageloading;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sits on the OkHttp client that Glide fetches image URLs with, so it sees each image request:
 * it logs the URL and the answer's status, and passes request and response on unchanged.
 */
public class ImageInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        LogUtils.d("image " + request.url() + " -> " + response.code());
        return response;
    }
}
