/*
 * Runs one filter on a background thread and hands the resulting bitmap to a callback. startFilter
 * builds a launcher, stores all inputs through setup, then starts a FilterWorker. The worker
 * writes the shared result field and posts a ResultNotifier to the handler, which reads that field
 * and calls the callback. setup must run before startThread because the worker reads the fields it
 * sets.
 */
package image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;

import image.callback.BitmapCallback;

/**
 * 开启线程，处理图片滤镜操作
 */
public class FilterLauncher {

    private BitmapCallback callback; // 回调接口
    private Context context;
    private Bitmap sourceBitmap; // 源位图
    private RenderTarget frontTarget; // 当前滤镜
    private RenderTarget backTarget;
    private RenderTarget extraTarget;
    private Paint paint;
    public Bitmap result = null;
    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * this object, so that thread needs one, and normal results are delivered on it.
     */
    private final Handler handler = new Handler();

    public static void startFilter(Context context, Bitmap toApply, RenderTarget front,
                                   RenderTarget extra, RenderTarget back, BitmapCallback monitor) {
        FilterLauncher launcher = new FilterLauncher();
        launcher.setup(context, toApply, front, extra, back, monitor);
        launcher.startThread();
    }

    public void startThread() {
        Thread thread = new Thread(new FilterWorker());
        thread.start();
    }

    public class FilterWorker implements Runnable {

        @Override
        public void run() {
            try {
                // The source is the default result, so the callback still receives the unfiltered
                // bitmap when the source or frontTarget is null.
                result = sourceBitmap;
                if (sourceBitmap != null && frontTarget != null) {
                    FilterEffect effect = (FilterEffect) frontTarget;

                    result = FilterFactory.applyFilter(context, sourceBitmap, effect.getFilterType());
                }
                handler.post(new ResultNotifier());

            } catch (Exception e) {
                // On any failure, including a ClassCastException when frontTarget is not a
                // FilterEffect, the callback gets the unfiltered source and is called directly on
                // the worker thread rather than through the handler.
                if (callback != null) {
                    callback.onResult(sourceBitmap);
                }
            }
        }

        /**
         * 结果通知
         */
        public class ResultNotifier implements Runnable {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }
    }

    /**
     * 初始化处理参数
     */
    public void setup(Context context, Bitmap toApply, RenderTarget front, RenderTarget extra,
                      RenderTarget back, BitmapCallback callback) {
        this.context = context;
        this.sourceBitmap = toApply;
        this.frontTarget = front;
        this.extraTarget = extra;
        this.backTarget = back;
        this.callback = callback;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }
}
