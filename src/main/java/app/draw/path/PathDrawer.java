/*
 * Keeps one reusable Path and a black anti-aliased fill Paint, and fills the path from a pluggable
 * PathSource. buildPath resets the path and copies into it the source's path for the given view
 * size. With no source, or a null result, the path stays empty. getPath and getPathForSize return
 * that same stored path, so buildPath has to run first for it to match the current size.
 */
package app.draw.path;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class PathDrawer implements PathProvider {

	public final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Null until setPathSource; while it is null, isPathAvailable returns false and getSourcePath
	 * returns null.
	 */
	private PathSource pathSource = null;

	public PathDrawer() {
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
	}
	
	public boolean isPathAvailable() {
		return pathSource != null && pathSource.isPathAvailable();
	}

	public Paint getPaint() {
		return paint;
	}

	public void buildPath(int viewWidth, int viewHeight) {
		path.reset();
		Path sourcePath = getSourcePath(viewWidth, viewHeight);
		if (sourcePath != null) {
			// Path.set copies the contours, so later changes to the source's path do not reach
			// this one.
			path.set(sourcePath);
		}
	}

	@NonNull
	public Path getPathForSize(int viewWidth, int viewHeight) {
		return path;
	}

	@Nullable
	public Path getPath() {
		return path;
	}

	@Nullable
	public final Path getSourcePath(int viewWidth, int viewHeight) {
		return pathSource != null ? pathSource
				.getSourcePath(viewWidth, viewHeight) : null;
	}

	public void setPathSource(PathSource pathSource) {
		this.pathSource = pathSource;
	}

	public interface PathSource {
		boolean isPathAvailable();

		Path getSourcePath(int viewWidth, int viewHeight);
	}

}
