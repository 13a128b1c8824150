/*
 * Builds two fixed option lists: font choices as FileEntry label and relative path pairs, and
 * coloured shadow presets as ShadowItem values. Each call creates a new mutable list, so a caller
 * may change its result without affecting later calls.
 */
package app.bitmap.effect;

import android.graphics.Color;

import app.item.FileEntry;
import app.sticker.text.ShadowItem;

import java.util.ArrayList;
import java.util.List;

public class ResourceLists {
    /**
     * Returns 33 entries in display order: one default, then 7 fonts from font/1, 11 from font/2
     * and 14 from font/3. Paths keep spaces and case, so each must match its file name exactly.
     */
    public static List<FileEntry> getFontList() {
        ArrayList arrayList = new ArrayList();
        // This is the only entry with a null path, so it alone has no font file behind it.
        arrayList.add(new FileEntry("Default", null));
        arrayList.add(new FileEntry("Andiani", "font/1/andiani.ttf"));
        arrayList.add(new FileEntry("Emely love nature", "font/1/Emely love nature.ttf"));
        arrayList.add(new FileEntry("Fadetta", "font/1/Fadetta.ttf"));
        // .otf files sit among the .ttf ones, so the extension cannot be assumed from the label.
        arrayList.add(new FileEntry("Maratre", "font/1/Maratre.otf"));
        arrayList.add(new FileEntry("Marlyana", "font/1/Marlyana.ttf"));
        arrayList.add(new FileEntry("Qayla", "font/1/Qayla.ttf"));
        arrayList.add(new FileEntry("Shatosi Signature Regular", "font/1/Shatosi Signature Regular.ttf"));
        arrayList.add(new FileEntry("Anabelle Script", "font/2/Anabelle Script.ttf"));
        arrayList.add(new FileEntry("Baby Crab", "font/2/Baby Crab.ttf"));
        arrayList.add(new FileEntry("Dream Koala", "font/2/Dream Koala.ttf"));
        arrayList.add(new FileEntry("Limited Edition", "font/2/Limited Edition.ttf"));
        arrayList.add(new FileEntry("Manttilda", "font/2/Manttilda.ttf"));
        arrayList.add(new FileEntry("Miracle Nature", "font/2/Miracle Nature.ttf"));
        arrayList.add(new FileEntry("Playball", "font/2/Playball.ttf"));
        arrayList.add(new FileEntry("Salista", "font/2/Salista.ttf"));
        arrayList.add(new FileEntry("Shelly", "font/2/Shelly.ttf"));
        arrayList.add(new FileEntry("Shintia", "font/2/Shintia.ttf"));
        // The label drops the leading "The" of the file name, so labels cannot be turned back into
        // paths.
        arrayList.add(new FileEntry("Castle Elizah", "font/2/The Castle Elizah.ttf"));
        // Here and below some labels add spaces or change case compared with the file, as with
        // AcademyFilled3D.ttf and mrsmonster.ttf.
        arrayList.add(new FileEntry("Academy Filled 3D", "font/3/AcademyFilled3D.ttf"));
        arrayList.add(new FileEntry("Apple Kids", "font/3/Apple Kids.ttf"));
        arrayList.add(new FileEntry("Bandero", "font/3/Bandero.otf"));
        arrayList.add(new FileEntry("Berdiri Sendiri", "font/3/Berdiri Sendiri.ttf"));
        arrayList.add(new FileEntry("Cartoo Nature", "font/3/CartooNature.ttf"));
        arrayList.add(new FileEntry("Gishella Morely", "font/3/Gishella Morely.ttf"));
        arrayList.add(new FileEntry("Grand Royal", "font/3/Grand Royal.ttf"));
        arrayList.add(new FileEntry("Happy Food", "font/3/Happy Food.ttf"));
        arrayList.add(new FileEntry("Kasta firald", "font/3/kasta firald.ttf"));
        arrayList.add(new FileEntry("Lemon Drink", "font/3/Lemon Drink.ttf"));
        arrayList.add(new FileEntry("Marlboro", "font/3/Marlboro.ttf"));
        arrayList.add(new FileEntry("Mellisa Disella", "font/3/Mellisa Disella.ttf"));
        arrayList.add(new FileEntry("Mrs monster", "font/3/mrsmonster.ttf"));
        arrayList.add(new FileEntry("The Fox Office", "font/3/The Fox Office.ttf"));
        return arrayList;
    }

    /**
     * Returns 41 entries: one leading entry, then five per colour. Each colour repeats the offsets
     * (0,0), (4,4), (-4,-4), (4,-4) and (-4,4), and radius is the shadow radius of every entry
     * except the first.
     */
    public static List<ShadowItem> getLetterStyles(int radius) {
        // Order matters: index 0 is the leading entry, then groups of five per colour in the order
        // red, orange, pink, purple, blue, green, yellow, black.
        ArrayList arrayList = new ArrayList();
        // The leading entry differs from the rest: it has a radius of 0 instead of the given one
        // and "/" as its label.
        arrayList.add(new ShadowItem(1, 0, 16711681, 0, 0, "/"));
        // The first integer is not unique: in every colour group the first two entries share it
        // and the rest rise by one, so red uses 2, 2, 3, 4, 5.
        arrayList.add(new ShadowItem(2, radius, Color.parseColor("#b71c1c"), 0, 0, "R"));
        arrayList.add(new ShadowItem(2, radius, Color.parseColor("#b71c1c"), 4, 4, "R"));
        arrayList.add(new ShadowItem(3, radius, Color.parseColor("#b71c1c"), -4, -4, "R"));
        arrayList.add(new ShadowItem(4, radius, Color.parseColor("#b71c1c"), 4, -4, "R"));
        arrayList.add(new ShadowItem(5, radius, Color.parseColor("#b71c1c"), -4, 4, "R"));
        arrayList.add(new ShadowItem(6, radius, Color.parseColor("#ef6c00"), 0, 0, "O"));
        arrayList.add(new ShadowItem(6, radius, Color.parseColor("#ef6c00"), 4, 4, "O"));
        arrayList.add(new ShadowItem(7, radius, Color.parseColor("#ef6c00"), -4, -4, "O"));
        arrayList.add(new ShadowItem(8, radius, Color.parseColor("#ef6c00"), 4, -4, "O"));
        arrayList.add(new ShadowItem(9, radius, Color.parseColor("#ef6c00"), -4, 4, "O"));
        // This pink group and the purple one below both use the label P, so a label alone does not
        // identify a colour.
        arrayList.add(new ShadowItem(10, radius, Color.parseColor("#e91e63"), 0, 0, "P"));
        arrayList.add(new ShadowItem(10, radius, Color.parseColor("#e91e63"), 4, 4, "P"));
        arrayList.add(new ShadowItem(11, radius, Color.parseColor("#e91e63"), -4, -4, "P"));
        arrayList.add(new ShadowItem(12, radius, Color.parseColor("#e91e63"), 4, -4, "P"));
        arrayList.add(new ShadowItem(13, radius, Color.parseColor("#e91e63"), -4, 4, "P"));
        arrayList.add(new ShadowItem(14, radius, Color.parseColor("#9c27b0"), 0, 0, "P"));
        arrayList.add(new ShadowItem(14, radius, Color.parseColor("#9c27b0"), 4, 4, "P"));
        arrayList.add(new ShadowItem(15, radius, Color.parseColor("#9c27b0"), -4, -4, "P"));
        arrayList.add(new ShadowItem(16, radius, Color.parseColor("#9c27b0"), 4, -4, "P"));
        arrayList.add(new ShadowItem(17, radius, Color.parseColor("#9c27b0"), -4, 4, "P"));
        arrayList.add(new ShadowItem(18, radius, Color.parseColor("#1e88e5"), 0, 0, "B"));
        arrayList.add(new ShadowItem(18, radius, Color.parseColor("#1e88e5"), 4, 4, "B"));
        arrayList.add(new ShadowItem(19, radius, Color.parseColor("#1e88e5"), -4, -4, "B"));
        arrayList.add(new ShadowItem(20, radius, Color.parseColor("#1e88e5"), 4, -4, "B"));
        arrayList.add(new ShadowItem(21, radius, Color.parseColor("#1e88e5"), -4, 4, "B"));
        arrayList.add(new ShadowItem(22, radius, Color.parseColor("#43a047"), 0, 0, "G"));
        arrayList.add(new ShadowItem(22, radius, Color.parseColor("#43a047"), 4, 4, "G"));
        arrayList.add(new ShadowItem(23, radius, Color.parseColor("#43a047"), -4, -4, "G"));
        arrayList.add(new ShadowItem(24, radius, Color.parseColor("#43a047"), 4, -4, "G"));
        arrayList.add(new ShadowItem(25, radius, Color.parseColor("#43a047"), -4, 4, "G"));
        arrayList.add(new ShadowItem(26, radius, Color.parseColor("#fdd835"), 0, 0, "Y"));
        arrayList.add(new ShadowItem(26, radius, Color.parseColor("#fdd835"), 4, 4, "Y"));
        arrayList.add(new ShadowItem(27, radius, Color.parseColor("#fdd835"), -4, -4, "Y"));
        arrayList.add(new ShadowItem(28, radius, Color.parseColor("#fdd835"), 4, -4, "Y"));
        arrayList.add(new ShadowItem(29, radius, Color.parseColor("#fdd835"), -4, 4, "Y"));
        // Black starts at 34 rather than 30, so the first integers are not contiguous after
        // yellow; B is also the label of the blue group. parseColor treats six-digit strings as
        // opaque, so this is solid black.
        arrayList.add(new ShadowItem(34, radius, Color.parseColor("#000000"), 0, 0, "B"));
        arrayList.add(new ShadowItem(34, radius, Color.parseColor("#000000"), 4, 4, "B"));
        arrayList.add(new ShadowItem(35, radius, Color.parseColor("#000000"), -4, -4, "B"));
        arrayList.add(new ShadowItem(36, radius, Color.parseColor("#000000"), 4, -4, "B"));
        arrayList.add(new ShadowItem(37, radius, Color.parseColor("#000000"), -4, 4, "B"));
        return arrayList;
    }
}
