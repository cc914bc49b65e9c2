package com.galvador.bakerdroid.Networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Klasa odpowiedzialna za wykonywanie asynchronicznych żądań API
 */
public class ApiRequest {
    private final ArrayList<Param> params = new ArrayList<>();
    private final String method;
    private final Context context;
    
    public ApiRequest(Context context, String method) {
        this.method = method;
        this.context = context;
    }
    
    /**
     * Dodaje parametr do żądania
     * 
     * @param key klucz parametru
     * @param value wartość parametru
     * @return ten sam obiekt dla łańcuchowania metod
     */
    public ApiRequest addParam(String key, String value) {
        params.add(new Param(key, value));
        return this;
    }
    
    /**
     * Wykonuje żądanie API w tle
     * 
     * @param onSuccess callback wywoływany po sukcesie
     * @param onError callback wywoływany po błędzie
     */
    public void execute(Consumer<String> onSuccess, Consumer<Exception> onError) {
        // Each call creates its own single-thread executor, so every request runs on a fresh
        // worker thread that ends after this one task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The handler is bound to the main looper, so both callbacks run on the UI thread and may
        // touch views.
        Handler handler = new Handler(Looper.getMainLooper());
        
        executor.execute(() -> {
            try {
                // Utwórz żądanie HTTP
                WebServiceRequest request = new WebServiceRequest(context);
                request.setFunctionName(method);
                
                // Dodaj parametry
                for (Param param : params) {
                    request.addKeyAndValue(param.key, param.value);
                }
                
                // Wykonaj żądanie
                String response = request.execute();
                // The API method name doubles as the log tag, so one request's logs can be
                // filtered by its method.
                Log.i(method, "Response: " + response);
                
                // Wywołaj callback sukcesu w wątku UI
                handler.post(() -> {
                    if (onSuccess != null) {
                        onSuccess.accept(response);
                    }
                });
                
            } catch (Exception e) {
                // Every failure is logged here, including errors from building the request and
                // network errors.
                Log.e(method + "_ERR", "Error executing API request: " + e.getMessage(), e);
                
                // Wywołaj callback błędu w wątku UI
                if (onError != null) {
                    // With a null onError the failure is only logged, and no callback runs at all.
                    handler.post(() -> onError.accept(e));
                }
            } finally {
                // Shutting down from inside the task lets it finish. The executor then takes no
                // more work, and its thread ends.
                executor.shutdown();
            }
        });
    }
    
    /**
     * Klasa wewnętrzna reprezentująca parametr HTTP
     */
    private static class Param {
        String key;
        String value;
        
        Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
