package app.ui.dialog2.mosaic;

/**
 * Describes one layer of a shape mosaic: a grid of equal shapes, each later filled by
 * {@link MosaicRenderer} with the average colour of the picture under it.
 */
public final class MosaicShapes {

    private MosaicShapes() {
    }

    /** The outline of each cell. */
    public enum ShapeKind {
        Diamond,
        Circle,
        Square
    }

    /**
     * One grid layer. size is the grid pitch in pixels, spacing the drawn width of each shape,
     * offset shifts the whole grid right and down, and ratio is the height of a cell (and of its
     * shape) relative to its width.
     */
    public static final class Shape {
        private final ShapeKind kind;
        private final float size;
        private final float spacing;
        private final float offset;
        private final float ratio;

        Shape(ShapeKind kind, float size, float spacing, float offset, float ratio) {
            this.kind = kind;
            this.size = size;
            this.spacing = spacing;
            this.offset = offset;
            this.ratio = ratio;
        }

        public ShapeKind getKind() {
            return kind;
        }

        public float getSize() {
            return size;
        }

        public float getSpacing() {
            return spacing;
        }

        public float getOffset() {
            return offset;
        }

        public float getRatio() {
            return ratio;
        }
    }

    /**
     * Builds a {@link Shape}. Unset values default to: spacing = size, offset = 0, ratio = 1.
     */
    public static final class ShapeBuilder {
        private final ShapeKind kind;
        private float size = 16f;
        private float spacing = -1f;
        private float offset = 0f;
        private float ratio = 1f;

        public ShapeBuilder(ShapeKind kind) {
            this.kind = kind;
        }

        public ShapeBuilder size(float size) {
            this.size = size;
            return this;
        }

        public ShapeBuilder spacing(float spacing) {
            this.spacing = spacing;
            return this;
        }

        public ShapeBuilder offset(float offset) {
            this.offset = offset;
            return this;
        }

        public ShapeBuilder ratio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public Shape build() {
            float pitch = Math.max(1f, size);
            float drawn = spacing > 0 ? spacing : pitch;
            float heightRatio = ratio > 0 ? ratio : 1f;
            return new Shape(kind, pitch, drawn, offset, heightRatio);
        }
    }
}
