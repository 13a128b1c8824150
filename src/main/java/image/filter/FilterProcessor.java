/*
 * A filter effect that holds the chosen filter type, strength and source bitmap, and caches the
 * filtered output. process starts an asynchronous filter only when there is no usable cached
 * result. FilterResultListener stores the outcome in filteredBitmap and forwards it to the
 * caller's consumer. release recycles that cached bitmap, so the next process call filters again.
 */
package image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import image.callback.BitmapCallback;
import image.callback.BitmapConsumer;
import image.filter.filters.Filter;

public class FilterProcessor extends FilterEffect {
    /**
     * Strength as a percentage, with no range enforced; filterAsync divides it by 100, so 100
     * gives intensity 1.0 and 50 gives 0.5.
     */
    private int level = 100;
    private FilterType filterType = FilterType.NOFILTER;  // 滤镜类型
    private Bitmap sourceBitmap = null;    // 滤镜之前原始图像
    private Bitmap filteredBitmap = null; // 滤镜之后图像

    @Override
    public void release() {
        super.release();
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        filteredBitmap = null;
    }

    @Override
    public FilterType getFilterType() {
        super.getFilterType();
        return filterType;
    }

    @Override
    public void setFilterType(FilterType filterType) {
        super.setFilterType(filterType);
        this.filterType = filterType;
    }

    @Override
    public void  setSourceBitmap(Bitmap bitmap) {
        super.setSourceBitmap(bitmap);
        this.sourceBitmap = bitmap;
    }

    /**
     * 获取滤镜强度
     */
    public int getLevel() {
        return level;
    }

    /**
     * 设置滤镜强度
     */
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void process(BitmapConsumer listener) {

        if (filteredBitmap == null || filteredBitmap.isRecycled()) {
            try {
                // If sourceBitmap is null, entering the monitor throws NullPointerException, which
                // the empty catch swallows, so no filtering starts.
                synchronized (sourceBitmap) {
                    filterAsync(context, sourceBitmap, filterType,level,
                                 new FilterResultListener(listener));
                }
            } catch (Throwable ignored) {

            }
        }

        Log.d("asyncFilterForType ", " " + sourceBitmap + "__" + filterType + "___" + level);
        // The consumer is called here with whatever filteredBitmap holds when this line runs,
        // separately from the call made by FilterResultListener once filtering completes.
        listener.accept(filteredBitmap);
    }

    public static void filterAsync(Context context, Bitmap source, FilterType filterType,
                                   int level, BitmapCallback filterlistener) {
        Log.d("asyncFilterForType ", "4444444  " + source + "__" + FilterFactory.createFilter(context, filterType));
        Filter filter = FilterFactory.createFilter(context, filterType);
        filter.setIntensity(((float) level) / 100);
            FilterFactory.applyAsync(source, filter, filterlistener);
    }

    /**
     * 滤镜完成后的回调，保存结果并通知监听者。
     */
    public class FilterResultListener implements BitmapCallback {

        private BitmapConsumer listener;

        public FilterResultListener(BitmapConsumer listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(Bitmap result) {
            // Caching the result makes later process calls skip filtering until release recycles
            // it.
            filteredBitmap = result;

            listener.accept(filteredBitmap);
        }

    }
}
