/*
 * Runs a Filter over a bitmap and returns the rendered bitmap, falling back to the input or null
 * on failure. applyFilter checks its arguments and delegates to runFilter with filter cleanup
 * turned on. runFilter sets rotation, wraps the filter in a FilterSession holding the input,
 * renders it through a FilterRenderer sized to the input, then releases what it created.
 * recycleFilterBitmap frees bitmaps held by bitmap-based filters.
 */
package image.filter;

import android.graphics.Bitmap;

import java.util.List;

import image.filter.filters.BitmapFilter;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;
import image.filter.render.Rotation;
import image.filter.render.FilterRenderer;
import image.filter.session.FilterSession;

/*
 * 运行滤镜效果的类
 * 
 */
public class FilterRunner {

    /**
     * 根据滤镜种类，执行滤镜
     */
    public static Bitmap applyFilter(Bitmap input, Filter pFilter) {
        // A null filter, or a null or recycled input, returns the input unchanged.
        if (pFilter != null && input != null && !input.isRecycled()) {
            return runFilter(input, pFilter, true);
        } else {
            return input;
        }
    }

    /**
     * 运行滤镜，核心的滤镜操作
     * @param input        源图像位图
     * @param pFilter      滤镜
     * @param recycleFilterMemory   滤镜释放资源
     * @return 滤镜后的位图；失败时返回源图像或null
     */
    public static Bitmap runFilter(Bitmap input, Filter pFilter, boolean recycleFilterMemory) {
        // With the same guard, direct callers also get the input back unchanged for a null filter
        // or a null or recycled input.
        if (pFilter != null && input != null && !input.isRecycled()) {
            try {
                // 进行滤镜初始化操作
                initFilter(pFilter);
                // Each member of a chain gets the same rotation as the chain itself, before the
                // session is built.
                if (pFilter instanceof FilterChain) {
                    FilterChain chain = (FilterChain) pFilter;
                    List<Filter> chainedFilters = chain.getFilters();
                    for (int i = 0; i < chainedFilters.size(); i++) {
                        initFilter(chainedFilters.get(i));
                    }
                }
                //  1、创建滤镜会话
                FilterSession session = new FilterSession(pFilter);
                // Declared outside the try so the rendering step can use it; it is assigned only
                // if session setup succeeds, and every failure path in that block returns early.
                FilterRenderer renderer;
                try {
                    session.setBitmap(input, false);
                    session.setRotation(Rotation.NORMAL, false, true);
                    //  2、创建渲染器
                    renderer = new FilterRenderer(input.getWidth(), input.getHeight());
                } catch (Exception e) {
                    // An Exception during setup returns the input; if destroying the filter also
                    // throws, the input is returned without releasing the session.
                    if (recycleFilterMemory) {
                        try {
                            pFilter.destroy();
                        } catch (Throwable t) {
                            return input;
                        }
                    }
                    session.release();
                    return input;
                } catch (Throwable th) {
                    // Any other Throwable, such as an Error, returns null instead of the input,
                    // unless destroying the filter throws, in which case the input is returned.
                    if (recycleFilterMemory) {
                        try {
                            pFilter.destroy();
                        } catch (Throwable t) {
                            return input;
                        }
                    }
                    session.release();
                    return null;
                }
                // Declared outside the try so the catch blocks can return a bitmap already
                // obtained before a later cleanup step failed.
                Bitmap toReturn = null;
                try {
                    //  3、渲染并取得结果位图
                    renderer.setSession(session);
                    toReturn = renderer.getBitmap();
                    // Cleanup order is session, then renderer, then filter, and the filter is
                    // destroyed only when recycleFilterMemory is true.
                    session.release();
                    renderer.destroy();
                    if (recycleFilterMemory) {
                        pFilter.destroy();
                    }
                    return toReturn;
                } catch (Exception e) {
                    if (recycleFilterMemory) {
                        pFilter.destroy();
                    }
                    session.release();
                    renderer.destroy();
                    // Returns the rendered bitmap if getBitmap already produced one, otherwise the
                    // input.
                    if (toReturn != null) {
                        return toReturn;
                    } else {
                        return input;
                    }
                } catch (Throwable th) {
                    if (recycleFilterMemory) {
                        pFilter.destroy();
                    }
                    session.release();
                    renderer.destroy();
                    if (toReturn != null) {
                        return toReturn;
                    } else {
                        return input;
                    }
                }
            } catch (Throwable th) {
                // Failures outside the inner blocks, such as in initFilter or the FilterSession
                // constructor, return null.
                return null;
            }
        } else {
            return input;
        }
    }

    /**
     * Gives a bitmap-based filter Rotation.NORMAL with the same flags the session uses; filters of
     * other types are left untouched.
     */
    public static void initFilter(Filter pFilter) {
        if (pFilter instanceof BitmapFilter) {
            ((BitmapFilter) pFilter).setRotation(Rotation.NORMAL, false, true);
        }
    }

    public static void recycleFilterBitmap(Filter filter) {
        // In a chain, every BitmapFilter's bitmap that is set and not yet recycled is recycled.
        // Members that are not a BitmapFilter are skipped.
        if (filter instanceof FilterChain) {
            FilterChain chain = (FilterChain) filter;
            List<Filter> chainedFilters = chain.getFilters();
            for (Filter fil : chainedFilters) {
                if (fil instanceof BitmapFilter) {
                    Bitmap bitmap = ((BitmapFilter) fil).getBitmap();
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        continue;
                    }
                }
            }
        } else if (filter instanceof BitmapFilter) {
            // Single-filter case: recycles the filter's bitmap if one is set and not already
            // recycled.
            Bitmap bitmap = ((BitmapFilter) filter).getBitmap();
            if (null != bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
