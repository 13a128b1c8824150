// Stand-in for the com.xiaopo.flying.puzzle collage library (not served here): the layout
// factory the app reaches by piece count. Own code, written from this app's calls.
package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Straight grid layouts for 1..15 pieces. Each layout splits the square into rows (or columns),
 * each row into equal cells. For n pieces the row counts r run from 1 to min(n, 6), keeping only
 * those that put at most 5 cells in a row, ordered by closeness to sqrt(n) (ties: fewer rows
 * first), so the first layout is the most even grid. For each r the list holds the even split
 * (larger rows last), the same reversed, and the "hero" split with one full-width cell on top of
 * r-1 even rows; each as rows and then as columns. Two-row splits come once more with the first
 * row two thirds high. Duplicates are dropped and at most MAX_PER_COUNT are returned. The same
 * count always gives the same list.
 */
public final class PuzzleUtils {
    public static final int MIN_PIECES = 1;
    public static final int MAX_PIECES = 15;
    private static final int MAX_PER_COUNT = 10;

    private PuzzleUtils() {
    }

    /**
     * Layouts for pieceCount pieces; counts outside 1..15 are clamped into that range.
     */
    public static List<PuzzleLayout> getPuzzleLayouts(int pieceCount) {
        int n = Math.max(MIN_PIECES, Math.min(MAX_PIECES, pieceCount));
        List<Integer> rowCounts = new ArrayList<>();
        for (int r = 1; r <= Math.min(n, 6); r++) {
            if ((n + r - 1) / r <= 5) {
                rowCounts.add(r);
            }
        }
        final double root = Math.sqrt(n);
        Collections.sort(rowCounts, (a, b) -> {
            int c = Double.compare(Math.abs(a - root), Math.abs(b - root));
            return c != 0 ? c : Integer.compare(a, b);
        });
        List<int[]> splits = new ArrayList<>();
        for (int r : rowCounts) {
            int[] even = evenSplit(n, r);
            splits.add(even);
            splits.add(reversed(even));
            if (r >= 2 && n - 1 >= r - 1) {
                int[] rest = evenSplit(n - 1, r - 1);
                int[] hero = new int[r];
                hero[0] = 1;
                System.arraycopy(rest, 0, hero, 1, r - 1);
                splits.add(hero);
            }
        }
        List<PuzzleLayout> layouts = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int[] split : splits) {
            for (int pass = 0; pass < 4 && layouts.size() < MAX_PER_COUNT; pass++) {
                if (pass >= 2 && split.length != 2) {
                    break;
                }
                float first = pass >= 2 ? 2f / 3f : 1f / split.length;
                List<RectF> areas = pass % 2 == 0 ? rows(split, first) : columns(split, first);
                String key = key(areas);
                if (seen.add(key)) {
                    layouts.add(new PuzzleLayout(areas));
                }
            }
        }
        return layouts;
    }

    /** n split into r parts differing by at most one, smaller parts first: (5, 2) gives [2, 3]. */
    private static int[] evenSplit(int n, int r) {
        int[] parts = new int[r];
        int base = n / r;
        int extra = n % r;
        for (int i = 0; i < r; i++) {
            parts[i] = base + (i >= r - extra ? 1 : 0);
        }
        return parts;
    }

    private static int[] reversed(int[] a) {
        int[] b = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            b[i] = a[a.length - 1 - i];
        }
        return b;
    }

    /**
     * Row 0 is first high, the other rows share the rest equally; row i holds counts[i] equal
     * cells, left to right.
     */
    private static List<RectF> rows(int[] counts, float first) {
        List<RectF> areas = new ArrayList<>();
        int rows = counts.length;
        float rest = rows > 1 ? (1f - first) / (rows - 1) : 0f;
        for (int i = 0; i < rows; i++) {
            float top = i == 0 ? 0f : first + (i - 1) * rest;
            float bottom = i == rows - 1 ? 1f : first + i * rest;
            for (int j = 0; j < counts[i]; j++) {
                areas.add(new RectF((float) j / counts[i], top, (float) (j + 1) / counts[i], bottom));
            }
        }
        return areas;
    }

    /** The transpose of rows: column i holds counts[i] cells, top down. */
    private static List<RectF> columns(int[] counts, float first) {
        List<RectF> areas = new ArrayList<>();
        for (RectF r : rows(counts, first)) {
            areas.add(new RectF(r.top, r.left, r.bottom, r.right));
        }
        return areas;
    }

    private static String key(List<RectF> areas) {
        List<String> parts = new ArrayList<>();
        for (RectF r : areas) {
            parts.add(String.format(Locale.US, "%.3f,%.3f,%.3f,%.3f", r.left, r.top, r.right, r.bottom));
        }
        Collections.sort(parts);
        return parts.toString();
    }
}
