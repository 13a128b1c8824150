/*
 * Contract for objects that supply a paint and a path built for a view size; PathDrawer implements
 * it.
 */
package app.draw.path;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.Paint;
import android.graphics.Path;

public interface PathProvider {

	boolean isPathAvailable();

	Paint getPaint();

	void buildPath(int viewWidth, int viewHeight);

	@NonNull
	Path getPathForSize(int viewWidth, int viewHeight);

	@Nullable
	Path getPath();

}
