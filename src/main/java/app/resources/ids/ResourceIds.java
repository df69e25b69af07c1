/*
 * Defines fixed integer tables: int arrays that list attribute resource ids in ascending order,
 * and int constants that each give the position of one entry inside a named array. A caller reads
 * one attribute by pairing an array with an index constant whose name starts with that array's
 * full name. For example, ATTRS_16843039_2130969422[ATTRS_16843039_2130969422_INDEX_12] yields
 * 2130969343. Every member is static. The arrays are built once, when the class is initialized,
 * and no method or call order is involved.
 */
package app.resources.ids;

/**
 * Arrays of attribute resource ids, each named after its first and last entry,
 * together with the positions of single attributes inside those arrays.
 */
public final class ResourceIds {
    
    /**
     * Index constants are compile-time constants, so the compiler copies their values into every
     * class that reads them. A changed value here does not reach callers that are already compiled
     * until they are recompiled. This one selects 2130969343 from ATTRS_16843039_2130969422, whose
     * 18 entries occupy positions 0 to 17.
     */
    public static final int ATTRS_16843039_2130969422_INDEX_12 = 12;
    /**
     * Position 2 of ATTRS_2130968721_2130969436 holds 2130968741. The same number 2 names a
     * different id in every other array, so an index is only meaningful together with the array
     * whose name it carries.
     */
    public static final int ATTRS_2130968721_2130969436_INDEX_2 = 2;
    /**
     * ATTRS_16842964_2130969468 has 21 entries, so its valid positions are 0 to 20. Position 9
     * holds 2130968900, counted as 16842964 at 0, four ids from 16843191 to 16843194 at 1 to 4,
     * then 16843237, 2130968651, 2130968652 and 2130968829 before it.
     */
    public static final int ATTRS_16842964_2130969468_INDEX_9 = 9;
    /**
     * Selects 2130969422, the second and last entry of the two-entry array
     * ATTRS_2130969419_2130969422.
     */
    public static final int ATTRS_2130969419_2130969422_INDEX_1 = 1;
    /**
     * Position 2 of ATTRS_2130969484_2130969510 holds 2130969486. That array's entries rise by one
     * from 2130969484 up to 2130969506 at position 22, then jump to 2130969508. Up to position 22
     * an entry equals the first id plus its position, but from position 23 on it does not: 23
     * holds 2130969508, not 2130969507.
     */
    public static final int ATTRS_2130969484_2130969510_INDEX_2 = 2;
    /**
     * ATTRS_16842766_2130969478 is the longest array in this class at 65 entries, valid positions
     * 0 to 64. Position 11 holds 2130968686, the seventh of the run 2130968680 to 2130968690 that
     * starts at position 5.
     */
    public static final int ATTRS_16842766_2130969478_INDEX_11 = 11;
    /**
     * Each array is named after its first and last entries, and because entries ascend, those are
     * also its smallest and largest values. Inserting or removing an entry shifts every later
     * position, so each index constant for that array that points past the change has to move with
     * it. An out-of-range position throws ArrayIndexOutOfBoundsException. A shifted but in-range
     * one quietly reads a different id.
     */
    public static final int ATTRS_2130969154_2130969155[] = {
        2130969154,
        2130969155
    };

    public static final int ATTRS_16843039_2130969422_INDEX_13 = 13;
    public static final int ATTRS_2130968721_2130969436_INDEX_3 = 3;
    public static final int ATTRS_16842964_2130969468_INDEX_10 = 10;
    public static final int ATTRS_2130969484_2130969510_INDEX_3 = 3;
    public static final int ATTRS_16842766_2130969478_INDEX_12 = 12;
    /**
     * Three arrays start with 16842804, ending in 2130968912, 2130969159 and 2130969544, so both
     * numbers of a name are needed to find the right array. This constant selects 16842804 in the
     * three-entry array ending 2130968912.
     */
    public static final int ATTRS_16842804_2130968912_INDEX_0 = 0;
    
    public static final int ATTRS_16843039_2130969422_INDEX_14 = 14;
    public static final int ATTRS_2130968721_2130969436_INDEX_4 = 4;
    public static final int ATTRS_16842964_2130969468_INDEX_11 = 11;
    /**
     * ATTRS_16843958_2130969159 and ATTRS_16842804_2130969159 differ only in their first entry.
     * Positions 1 and 2 select the same ids, 16844159 and 2130969159, in both, while position 0
     * does not.
     */
    public static final int ATTRS_16843958_2130969159_INDEX_0 = 0;
    public static final int ATTRS_2130969484_2130969510_INDEX_4 = 4;
    public static final int ATTRS_16842766_2130969478_INDEX_13 = 13;
    public static final int ATTRS_16842804_2130968912_INDEX_1 = 1;
    /**
     * The seven entries of this array occupy positions 0 to 6. The order in which fields are
     * declared in this class does not matter. Index constants are constant expressions, and no
     * array initializer reads another field, so interleaving arrays and indexes cannot see a field
     * before it is set.
     */
    public static final int ATTRS_2130968643_2130969609[] = {
        2130968643,
        2130968653,
        2130968655,
        2130969023,
        2130969224,
        2130969329,
        2130969609
    };

    public static final int ATTRS_16843039_2130969422_INDEX_15 = 15;
    public static final int ATTRS_2130968721_2130969436_INDEX_5 = 5;
    public static final int ATTRS_16842964_2130969468_INDEX_12 = 12;
    public static final int ATTRS_16843958_2130969159_INDEX_1 = 1;
    public static final int ATTRS_2130969484_2130969510_INDEX_5 = 5;
    public static final int ATTRS_16842766_2130969478_INDEX_14 = 14;
    public static final int ATTRS_16842804_2130968912_INDEX_2 = 2;
    /**
     * One-entry array named after its only entry. Its sole valid position is 0, and any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_2130969063[] = {
        2130969063
    };

    /**
     * The last two entries, 2130969419 and 2130969422, also make up all of
     * ATTRS_2130969419_2130969422 and recur in several longer arrays at other positions.
     * 2130969419 sits at 16 here, 13 in ATTRS_16842766_2130969606, 37 in ATTRS_16842804_2130969544
     * and 55 in ATTRS_16842766_2130969478.
     */
    public static final int ATTRS_16843039_2130969422[] = {
        16843039,
        16843840,
        2130968651,
        2130968662,
        2130968663,
        2130968664,
        2130968665,
        2130968666,
        2130968668,
        2130968669,
        2130968670,
        2130969003,
        2130969343,
        2130969345,
        2130969346,
        2130969349,
        2130969419,
        2130969422
    };

    public static final int ATTRS_16843039_2130969422_INDEX_16 = 16;
    public static final int ATTRS_2130968721_2130969436_INDEX_6 = 6;
    public static final int ATTRS_16842964_2130969468_INDEX_13 = 13;
    public static final int ATTRS_16843958_2130969159_INDEX_2 = 2;
    public static final int ATTRS_2130969484_2130969510_INDEX_6 = 6;
    public static final int ATTRS_16842766_2130969478_INDEX_15 = 15;
    public static final int ATTRS_16842964_2130969468_INDEX_14 = 14;
    public static final int ATTRS_2130969484_2130969510_INDEX_7 = 7;
    public static final int ATTRS_16842766_2130969478_INDEX_16 = 16;
    /**
     * Position 3 of ATTRS_16843071_2130968819 holds 2130968708. Positions 0 and 1 hold the two
     * smaller ids 16843071 and 16843072, and position 2 holds 2130968707.
     */
    public static final int ATTRS_16843071_2130968819_INDEX_3 = 3;
    public static final int ATTRS_2130968753_2130968756_INDEX_0 = 0;
    public static final int ATTRS_16842964_2130969468_INDEX_15 = 15;
    /**
     * Selects 16842804 in ATTRS_16842804_2130969159. That id also heads ATTRS_16842804_2130968912
     * and ATTRS_16842804_2130969544, but each of those arrays needs its own index constants.
     */
    public static final int ATTRS_16842804_2130969159_INDEX_0 = 0;
    public static final int ATTRS_2130969484_2130969510_INDEX_8 = 8;
    public static final int ATTRS_16842766_2130969478_INDEX_17 = 17;
    public static final int ATTRS_2130968753_2130968756_INDEX_1 = 1;
    public static final int ATTRS_16842964_2130969468_INDEX_16 = 16;
    public static final int ATTRS_16842804_2130969159_INDEX_1 = 1;
    public static final int ATTRS_2130969484_2130969510_INDEX_9 = 9;
    public static final int ATTRS_16842766_2130969478_INDEX_18 = 18;
    /**
     * Opens the indexes for ATTRS_16842804_2130969544, a 42-entry array with valid positions 0 to
     * 41.
     */
    public static final int ATTRS_16842804_2130969544_INDEX_0 = 0;
    /**
     * Position 19 holds 2130969467, and position 20 holds the last entry, 2130969468. The same two
     * ids end ATTRS_16843237_2130969468, where they sit at 10 and 11.
     */
    public static final int ATTRS_16842964_2130969468_INDEX_19 = 19;
    public static final int ATTRS_16842804_2130969159_INDEX_2 = 2;
    public static final int ATTRS_2130969484_2130969510_INDEX_10 = 10;
    public static final int ATTRS_16842766_2130969478_INDEX_19 = 19;
    public static final int ATTRS_16842804_2130969544_INDEX_1 = 1;
    /**
     * ATTRS_2130968754_2130969418 has three entries. Its middle one, 2130969202 at position 1, is
     * also the only entry of ATTRS_2130969202, where it sits at position 0.
     */
    public static final int ATTRS_2130968754_2130969418_INDEX_0 = 0;
    public static final int ATTRS_16842964_2130969468_INDEX_20 = 20;
    public static final int ATTRS_2130969484_2130969510_INDEX_11 = 11;
    public static final int ATTRS_16842766_2130969478_INDEX_20 = 20;
    public static final int ATTRS_16842804_2130969544_INDEX_2 = 2;
    public static final int ATTRS_2130968754_2130969418_INDEX_1 = 1;
    public static final int ATTRS_2130969321_2130969566_INDEX_0 = 0;
    public static final int ATTRS_2130969484_2130969510_INDEX_12 = 12;
    public static final int ATTRS_16842766_2130969478_INDEX_21 = 21;
    public static final int ATTRS_16842804_2130969544_INDEX_3 = 3;
    public static final int ATTRS_2130968754_2130969418_INDEX_2 = 2;
    /**
     * ATTRS_2130968720_2130969436 shares its last two ids, 2130969416 and 2130969436, with
     * ATTRS_2130968721_2130969436. There they sit at 4 and 6 instead of 1 and 2.
     */
    public static final int ATTRS_2130968720_2130969436_INDEX_0 = 0;
    public static final int ATTRS_2130969321_2130969566_INDEX_1 = 1;
    public static final int ATTRS_2130969484_2130969510_INDEX_13 = 13;
    public static final int ATTRS_16842766_2130969478_INDEX_22 = 22;
    public static final int ATTRS_16842804_2130969544_INDEX_4 = 4;
    public static final int ATTRS_2130968720_2130969436_INDEX_1 = 1;
    public static final int ATTRS_2130969321_2130969566_INDEX_2 = 2;
    public static final int ATTRS_2130969484_2130969510_INDEX_14 = 14;
    public static final int ATTRS_16842766_2130969478_INDEX_23 = 23;
    public static final int ATTRS_16842804_2130969544_INDEX_5 = 5;
    /**
     * Position 0 of ATTRS_2130968660_2130968661 holds 2130968660, which is also the sole entry of
     * the one-entry array ATTRS_2130968660.
     */
    public static final int ATTRS_2130968660_2130968661_INDEX_0 = 0;
    public static final int ATTRS_2130968720_2130969436_INDEX_2 = 2;
    public static final int ATTRS_2130969484_2130969510_INDEX_15 = 15;
    public static final int ATTRS_16842766_2130969478_INDEX_24 = 24;
    public static final int ATTRS_16842804_2130969544_INDEX_6 = 6;
    public static final int ATTRS_2130968660_2130968661_INDEX_1 = 1;
    /**
     * ATTRS_2130968651_2130969231 has 11 entries. Its position 8 holds 2130969083, the last entry
     * of ATTRS_16843191_2130969083, where that id sits at 9.
     */
    public static final int ATTRS_2130968651_2130969231_INDEX_0 = 0;
    public static final int ATTRS_2130969484_2130969510_INDEX_16 = 16;
    public static final int ATTRS_16842766_2130969478_INDEX_25 = 25;
    public static final int ATTRS_16842804_2130969544_INDEX_7 = 7;
    public static final int ATTRS_16843277_2130969634_INDEX_1 = 1;
    public static final int ATTRS_2130968651_2130969231_INDEX_1 = 1;
    public static final int ATTRS_2130969484_2130969510_INDEX_17 = 17;
    public static final int ATTRS_16842766_2130969478_INDEX_26 = 26;
    public static final int ATTRS_16842804_2130969544_INDEX_8 = 8;
    /**
     * ATTRS_16842766_2130969606 and ATTRS_16842766_2130969478 both start with 16842766, so
     * position 0 selects the same id in both. From position 1 on, they diverge: 2130968651 here
     * against 16842906 there.
     */
    public static final int ATTRS_16842766_2130969606_INDEX_0 = 0;
    public static final int ATTRS_16843277_2130969634_INDEX_2 = 2;
    public static final int ATTRS_2130968651_2130969231_INDEX_2 = 2;
    public static final int ATTRS_2130969484_2130969510_INDEX_18 = 18;
    public static final int ATTRS_16842766_2130969478_INDEX_27 = 27;
    public static final int ATTRS_16842804_2130969544_INDEX_9 = 9;
    public static final int ATTRS_16842766_2130969606_INDEX_1 = 1;
    public static final int ATTRS_16843277_2130969634_INDEX_3 = 3;
    public static final int ATTRS_2130968651_2130969231_INDEX_3 = 3;
    public static final int ATTRS_2130969484_2130969510_INDEX_19 = 19;
    public static final int ATTRS_16842766_2130969478_INDEX_28 = 28;
    public static final int ATTRS_16842804_2130969544_INDEX_10 = 10;
    public static final int ATTRS_16842766_2130969606_INDEX_2 = 2;
    public static final int ATTRS_16843277_2130969634_INDEX_4 = 4;
    public static final int ATTRS_2130968651_2130969231_INDEX_4 = 4;
    public static final int ATTRS_2130969484_2130969510_INDEX_20 = 20;
    public static final int ATTRS_16842766_2130969478_INDEX_29 = 29;
    public static final int ATTRS_16842804_2130969544_INDEX_11 = 11;
    public static final int ATTRS_16842766_2130969606_INDEX_3 = 3;
    public static final int ATTRS_16843277_2130969634_INDEX_6 = 6;
    public static final int ATTRS_2130968651_2130969231_INDEX_5 = 5;
    public static final int ATTRS_2130969484_2130969510_INDEX_21 = 21;
    public static final int ATTRS_16842766_2130969478_INDEX_30 = 30;
    public static final int ATTRS_16842804_2130969544_INDEX_12 = 12;
    public static final int ATTRS_16842766_2130969606_INDEX_4 = 4;
    public static final int ATTRS_16843277_2130969634_INDEX_7 = 7;
    public static final int ATTRS_2130968651_2130969231_INDEX_6 = 6;
    public static final int ATTRS_2130969484_2130969510_INDEX_22 = 22;
    public static final int ATTRS_16842766_2130969478_INDEX_31 = 31;
    
    public static final int ATTRS_16842804_2130969544_INDEX_13 = 13;
    public static final int ATTRS_16842766_2130969606_INDEX_5 = 5;
    public static final int ATTRS_16843277_2130969634_INDEX_8 = 8;
    public static final int ATTRS_2130968651_2130969231_INDEX_7 = 7;
    public static final int ATTRS_2130969484_2130969510_INDEX_23 = 23;
    public static final int ATTRS_16842766_2130969478_INDEX_32 = 32;
    /**
     * Thirteen entries: two small ids followed by eleven ascending larger ones, so valid positions
     * are 0 to 12.
     */
    public static final int ATTRS_16843071_2130968819[] = {
        16843071,
        16843072,
        2130968707,
        2130968708,
        2130968709,
        2130968711,
        2130968712,
        2130968713,
        2130968813,
        2130968814,
        2130968816,
        2130968817,
        2130968819
    };

    public static final int ATTRS_16842804_2130969544_INDEX_14 = 14;
    public static final int ATTRS_16842766_2130969606_INDEX_6 = 6;
    public static final int ATTRS_16843277_2130969634_INDEX_9 = 9;
    public static final int ATTRS_2130968651_2130969231_INDEX_8 = 8;
    public static final int ATTRS_2130969484_2130969510_INDEX_24 = 24;
    public static final int ATTRS_16842766_2130969478_INDEX_33 = 33;
    /**
     * Seven small ids at positions 0 to 6 precede 35 larger ones at 7 to 41. 2130968722 opens the
     * larger group at 7 and also sits at 2 in ATTRS_16843237_2130969468. Its 16842901 and 16842904
     * at 1 and 2 recur in ATTRS_16842901_2130969543 at 0 and 3.
     */
    public static final int ATTRS_16842804_2130969544[] = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968722,
        2130968723,
        2130968726,
        2130968727,
        2130968729,
        2130968730,
        2130968731,
        2130968733,
        2130968734,
        2130968735,
        2130968736,
        2130968737,
        2130968738,
        2130968739,
        2130968744,
        2130968745,
        2130968746,
        2130968748,
        2130968757,
        2130968758,
        2130968759,
        2130968760,
        2130968761,
        2130968762,
        2130968763,
        2130968913,
        2130969014,
        2130969038,
        2130969042,
        2130969396,
        2130969419,
        2130969422,
        2130969429,
        2130969540,
        2130969544
    };

    public static final int ATTRS_16842804_2130969544_INDEX_15 = 15;
    public static final int ATTRS_16842766_2130969606_INDEX_7 = 7;
    public static final int ATTRS_2130968651_2130969231_INDEX_9 = 9;
    public static final int ATTRS_2130969484_2130969510_INDEX_25 = 25;
    public static final int ATTRS_16842766_2130969478_INDEX_34 = 34;
    public static final int ATTRS_2130968721_2130969436[] = {
        2130968721,
        2130968740,
        2130968741,
        2130968742,
        2130969416,
        2130969435,
        2130969436
    };

    public static final int ATTRS_16842804_2130969544_INDEX_16 = 16;
    public static final int ATTRS_16842766_2130969606_INDEX_8 = 8;
    /**
     * ATTRS_16843191_2130969083 begins with the four ids 16843191 to 16843194, which occupy
     * positions 1 to 4 of ATTRS_16842964_2130969468. Position 0 here therefore matches position 1
     * there.
     */
    public static final int ATTRS_16843191_2130969083_INDEX_0 = 0;
    public static final int ATTRS_2130968651_2130969231_INDEX_10 = 10;
    public static final int ATTRS_16842766_2130969478_INDEX_35 = 35;
    public static final int ATTRS_2130968753_2130968756[] = {
        2130968753,
        2130968756
    };

    public static final int ATTRS_16842804_2130969544_INDEX_17 = 17;
    public static final int ATTRS_16842766_2130969606_INDEX_9 = 9;
    public static final int ATTRS_16843191_2130969083_INDEX_1 = 1;
    public static final int ATTRS_16842901_2130969543_INDEX_0 = 0;
    public static final int ATTRS_16842766_2130969478_INDEX_36 = 36;
    public static final int ATTRS_2130968754_2130969418[] = {
        2130968754,
        2130969202,
        2130969418
    };

    public static final int ATTRS_16842804_2130969544_INDEX_18 = 18;
    public static final int ATTRS_16842766_2130969606_INDEX_10 = 10;
    public static final int ATTRS_16843191_2130969083_INDEX_2 = 2;
    public static final int ATTRS_2130969202_INDEX_0 = 0;
    public static final int ATTRS_16842901_2130969543_INDEX_1 = 1;
    public static final int ATTRS_16842766_2130969478_INDEX_37 = 37;
    public static final int ATTRS_2130968660_2130968661[] = {
        2130968660,
        2130968661
    };

    public static final int ATTRS_2130969154_2130969155_INDEX_0 = 0;
    public static final int ATTRS_16842804_2130969544_INDEX_19 = 19;
    public static final int ATTRS_16842766_2130969606_INDEX_11 = 11;
    public static final int ATTRS_16843191_2130969083_INDEX_3 = 3;
    public static final int ATTRS_16842901_2130969543_INDEX_2 = 2;
    public static final int ATTRS_16842766_2130969478_INDEX_38 = 38;
    /**
     * Seventeen entries, valid positions 0 to 16. 2130969419, 2130969422 and 2130969429 sit at 13,
     * 14 and 15. In the 42-entry ATTRS_16842804_2130969544 the same three ids sit at 37, 38 and
     * 39.
     */
    public static final int ATTRS_16842766_2130969606[] = {
        16842766,
        2130968651,
        2130968652,
        2130968674,
        2130968900,
        2130968913,
        2130968938,
        2130968939,
        2130969014,
        2130969024,
        2130969226,
        2130969378,
        2130969396,
        2130969419,
        2130969422,
        2130969429,
        2130969606
    };

    public static final int ATTRS_2130969154_2130969155_INDEX_1 = 1;
    public static final int ATTRS_16842804_2130969544_INDEX_20 = 20;
    public static final int ATTRS_16842766_2130969606_INDEX_12 = 12;
    public static final int ATTRS_16843191_2130969083_INDEX_4 = 4;
    public static final int ATTRS_2130968667_INDEX_0 = 0;
    public static final int ATTRS_16842901_2130969543_INDEX_3 = 3;
    public static final int ATTRS_16842766_2130969478_INDEX_39 = 39;
    public static final int ATTRS_2130968660[] = {
        2130968660
    };

    public static final int ATTRS_16842804_2130969544_INDEX_21 = 21;
    public static final int ATTRS_16842766_2130969606_INDEX_15 = 15;
    public static final int ATTRS_16843191_2130969083_INDEX_5 = 5;
    public static final int ATTRS_16842901_2130969543_INDEX_4 = 4;
    public static final int ATTRS_16842766_2130969478_INDEX_40 = 40;
    public static final int ATTRS_2130969077_2130969160[] = {
        2130969077,
        2130969160
    };

    public static final int ATTRS_2130968643_2130969609_INDEX_0 = 0;
    public static final int ATTRS_16842804_2130969544_INDEX_22 = 22;
    public static final int ATTRS_16842766_2130969606_INDEX_16 = 16;
    public static final int ATTRS_16843191_2130969083_INDEX_6 = 6;
    public static final int ATTRS_2130968824_2130968834_INDEX_0 = 0;
    public static final int ATTRS_16842901_2130969543_INDEX_5 = 5;
    public static final int ATTRS_16842766_2130969478_INDEX_41 = 41;
    /**
     * Three entries: two small ids, 16843017 and 16843264, at 0 and 1, then 2130969000 at 2.
     */
    public static final int ATTRS_16843017_2130969000[] = {
        16843017,
        16843264,
        2130969000
    };

    public static final int ATTRS_2130968643_2130969609_INDEX_1 = 1;
    public static final int ATTRS_16842804_2130969544_INDEX_23 = 23;
    public static final int ATTRS_16843191_2130969083_INDEX_7 = 7;
    public static final int ATTRS_2130968824_2130968834_INDEX_1 = 1;
    public static final int ATTRS_16842901_2130969543_INDEX_6 = 6;
    public static final int ATTRS_16842766_2130969478_INDEX_42 = 42;
    public static final int ATTRS_16843296[] = {
        16843296
    };

    public static final int ATTRS_2130968643_2130969609_INDEX_2 = 2;
    public static final int ATTRS_16842804_2130969544_INDEX_24 = 24;
    public static final int ATTRS_2130968660_INDEX_0 = 0;
    public static final int ATTRS_16843191_2130969083_INDEX_8 = 8;
    public static final int ATTRS_2130968824_2130968834_INDEX_2 = 2;
    public static final int ATTRS_16842901_2130969543_INDEX_7 = 7;
    public static final int ATTRS_16842766_2130969478_INDEX_43 = 43;
    /**
     * Twenty-one entries, valid positions 0 to 20. 2130968651 and 2130968652 at 6 and 7 also sit
     * at 1 and 2 in ATTRS_16842766_2130969606, another case of one id at different positions in
     * different arrays.
     */
    public static final int ATTRS_16842964_2130969468[] = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968651,
        2130968652,
        2130968829,
        2130968900,
        2130969037,
        2130969039,
        2130969040,
        2130969041,
        2130969043,
        2130969044,
        2130969396,
        2130969419,
        2130969422,
        2130969467,
        2130969468
    };

    public static final int ATTRS_2130968643_2130969609_INDEX_3 = 3;
    public static final int ATTRS_16842804_2130969544_INDEX_25 = 25;
    public static final int ATTRS_16843191_2130969083_INDEX_9 = 9;
    public static final int ATTRS_2130968824_2130968834_INDEX_3 = 3;
    public static final int ATTRS_16842901_2130969543_INDEX_8 = 8;
    public static final int ATTRS_16842766_2130969478_INDEX_44 = 44;
    public static final int ATTRS_2130968643_2130969609_INDEX_4 = 4;
    public static final int ATTRS_16842804_2130969544_INDEX_26 = 26;
    public static final int ATTRS_2130969077_2130969160_INDEX_0 = 0;
    public static final int ATTRS_2130968824_2130968834_INDEX_4 = 4;
    public static final int ATTRS_16842901_2130969543_INDEX_9 = 9;
    public static final int ATTRS_16842766_2130969478_INDEX_45 = 45;
    
    public static final int ATTRS_2130968720_2130969436[] = {
        2130968720,
        2130969416,
        2130969436
    };

    public static final int ATTRS_2130968643_2130969609_INDEX_5 = 5;
    public static final int ATTRS_16842804_2130969544_INDEX_27 = 27;
    public static final int ATTRS_2130969077_2130969160_INDEX_1 = 1;
    public static final int ATTRS_16843237_2130969468_INDEX_0 = 0;
    public static final int ATTRS_2130968824_2130968834_INDEX_5 = 5;
    public static final int ATTRS_16842901_2130969543_INDEX_10 = 10;
    public static final int ATTRS_16842766_2130969478_INDEX_46 = 46;
    public static final int ATTRS_2130968643_2130969609_INDEX_6 = 6;
    public static final int ATTRS_16842804_2130969544_INDEX_28 = 28;
    public static final int ATTRS_16843237_2130969468_INDEX_1 = 1;
    public static final int ATTRS_2130968824_2130968834_INDEX_6 = 6;
    public static final int ATTRS_16842901_2130969543_INDEX_12 = 12;
    public static final int ATTRS_16842766_2130969478_INDEX_47 = 47;
    public static final int ATTRS_16842804_2130969544_INDEX_29 = 29;
    public static final int ATTRS_16843017_2130969000_INDEX_0 = 0;
    public static final int ATTRS_16843237_2130969468_INDEX_2 = 2;
    public static final int ATTRS_2130968824_2130968834_INDEX_7 = 7;
    public static final int ATTRS_16842901_2130969543_INDEX_14 = 14;
    public static final int ATTRS_16842766_2130969478_INDEX_48 = 48;
    public static final int ATTRS_2130969063_INDEX_0 = 0;
    public static final int ATTRS_16842804_2130969544_INDEX_30 = 30;
    public static final int ATTRS_16843017_2130969000_INDEX_1 = 1;
    public static final int ATTRS_16843237_2130969468_INDEX_3 = 3;
    public static final int ATTRS_2130968824_2130968834_INDEX_8 = 8;
    public static final int ATTRS_16842766_2130969478_INDEX_49 = 49;
    
    /**
     * Ten entries, valid positions 0 to 9. The run 2130968856, 2130968857, 2130968858 fills
     * positions 1 to 3, and position 4 holds 2130968860.
     */
    public static final int ATTRS_16843277_2130969634[] = {
        16843277,
        2130968856,
        2130968857,
        2130968858,
        2130968860,
        2130969327,
        2130969386,
        2130969632,
        2130969633,
        2130969634
    };

    public static final int ATTRS_16842804_2130969544_INDEX_31 = 31;
    public static final int ATTRS_16843017_2130969000_INDEX_2 = 2;
    public static final int ATTRS_16843237_2130969468_INDEX_4 = 4;
    public static final int ATTRS_2130968824_2130968834_INDEX_9 = 9;
    public static final int ATTRS_2130969541_INDEX_0 = 0;
    public static final int ATTRS_16842766_2130969478_INDEX_50 = 50;
    public static final int ATTRS_16843039_2130969422_INDEX_0 = 0;
    public static final int ATTRS_16842804_2130969544_INDEX_32 = 32;
    public static final int ATTRS_16843237_2130969468_INDEX_5 = 5;
    public static final int ATTRS_16842766_2130969478_INDEX_51 = 51;
    public static final int ATTRS_16843039_2130969422_INDEX_1 = 1;
    public static final int ATTRS_16842804_2130969544_INDEX_33 = 33;
    public static final int ATTRS_16843296_INDEX_0 = 0;
    public static final int ATTRS_16843237_2130969468_INDEX_6 = 6;
    public static final int ATTRS_16843039_2130969222_INDEX_0 = 0;
    public static final int ATTRS_16842766_2130969478_INDEX_0 = 0;
    public static final int ATTRS_16842766_2130969478_INDEX_52 = 52;
    public static final int ATTRS_16843039_2130969422_INDEX_2 = 2;
    
    public static final int ATTRS_16843191_2130969083[] = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969061,
        2130969070,
        2130969071,
        2130969078,
        2130969079,
        2130969083
    };

    public static final int ATTRS_16842804_2130969544_INDEX_34 = 34;
    public static final int ATTRS_16843237_2130969468_INDEX_10 = 10;
    public static final int ATTRS_16843039_2130969222_INDEX_1 = 1;
    public static final int ATTRS_16842766_2130969478_INDEX_1 = 1;
    public static final int ATTRS_16842766_2130969478_INDEX_53 = 53;
    public static final int ATTRS_16843039_2130969422_INDEX_3 = 3;
    public static final int ATTRS_16842804_2130969544_INDEX_35 = 35;
    public static final int ATTRS_16842964_2130969468_INDEX_0 = 0;
    public static final int ATTRS_16843237_2130969468_INDEX_11 = 11;
    public static final int ATTRS_16843039_2130969222_INDEX_2 = 2;
    public static final int ATTRS_16842766_2130969478_INDEX_2 = 2;
    public static final int ATTRS_16842766_2130969478_INDEX_54 = 54;
    public static final int ATTRS_16843039_2130969422_INDEX_4 = 4;
    public static final int ATTRS_16842804_2130969544_INDEX_36 = 36;
    public static final int ATTRS_16842964_2130969468_INDEX_1 = 1;
    public static final int ATTRS_16843039_2130969222_INDEX_3 = 3;
    public static final int ATTRS_16842766_2130969478_INDEX_3 = 3;
    
    /**
     * Twelve entries, valid positions 0 to 11, with 16843237 as the only small id.
     */
    public static final int ATTRS_16843237_2130969468[] = {
        16843237,
        2130968710,
        2130968722,
        2130968724,
        2130968725,
        2130968726,
        2130969396,
        2130969419,
        2130969422,
        2130969461,
        2130969467,
        2130969468
    };

    public static final int ATTRS_16842766_2130969478_INDEX_57 = 57;
    public static final int ATTRS_16843039_2130969422_INDEX_5 = 5;
    public static final int ATTRS_16842804_2130969544_INDEX_37 = 37;
    public static final int ATTRS_16842964_2130969468_INDEX_2 = 2;
    public static final int ATTRS_2130968704_2130969607_INDEX_0 = 0;
    public static final int ATTRS_16843039_2130969222_INDEX_4 = 4;
    public static final int ATTRS_16842766_2130969478_INDEX_4 = 4;
    public static final int ATTRS_16842766_2130969478_INDEX_58 = 58;
    public static final int ATTRS_16843039_2130969422_INDEX_6 = 6;
    public static final int ATTRS_16842804_2130969544_INDEX_39 = 39;
    public static final int ATTRS_16842964_2130969468_INDEX_3 = 3;
    public static final int ATTRS_2130968704_2130969607_INDEX_1 = 1;
    public static final int ATTRS_16843039_2130969222_INDEX_5 = 5;
    public static final int ATTRS_16842766_2130969478_INDEX_5 = 5;
    public static final int ATTRS_16842766_2130969478_INDEX_59 = 59;
    public static final int ATTRS_16843039_2130969422_INDEX_7 = 7;
    public static final int ATTRS_16842804_2130969544_INDEX_40 = 40;
    public static final int ATTRS_16842964_2130969468_INDEX_4 = 4;
    public static final int ATTRS_16843039_2130969222_INDEX_6 = 6;
    
    public static final int ATTRS_2130968704_2130969607[] = {
        2130968704,
        2130969607
    };

    public static final int ATTRS_16842766_2130969478_INDEX_6 = 6;
    public static final int ATTRS_16842766_2130969478_INDEX_60 = 60;
    public static final int ATTRS_16843039_2130969422_INDEX_8 = 8;
    public static final int ATTRS_16842804_2130969544_INDEX_41 = 41;
    public static final int ATTRS_16842964_2130969468_INDEX_5 = 5;
    /**
     * Indexes into the _COPY array. Since both two-entry arrays hold the same ids, position 0
     * selects 2130968704 from either of them.
     */
    public static final int ATTRS_2130968704_2130969607_COPY_INDEX_0 = 0;
    public static final int ATTRS_16843039_2130969222_INDEX_7 = 7;
    
    /**
     * Holds the same two ids in the same order as ATTRS_2130968704_2130969607, but it is a
     * separate array object. Comparing the two fields with == gives false while Arrays.equals
     * gives true, and a write to one array's elements does not show in the other.
     */
    public static final int ATTRS_2130968704_2130969607_COPY[] = {
        2130968704,
        2130969607
    };

    public static final int ATTRS_16842766_2130969478_INDEX_7 = 7;
    public static final int ATTRS_16842766_2130969478_INDEX_61 = 61;
    public static final int ATTRS_16843039_2130969422_INDEX_9 = 9;
    public static final int ATTRS_16842964_2130969468_INDEX_6 = 6;
    public static final int ATTRS_2130968704_2130969607_COPY_INDEX_1 = 1;
    public static final int ATTRS_16842766_2130969478_INDEX_8 = 8;
    
    public static final int ATTRS_2130969419_2130969422[] = {
        2130969419,
        2130969422
    };

    public static final int ATTRS_16842766_2130969478_INDEX_62 = 62;
    public static final int ATTRS_16843039_2130969422_INDEX_10 = 10;
    public static final int ATTRS_2130968721_2130969436_INDEX_0 = 0;
    public static final int ATTRS_16842964_2130969468_INDEX_7 = 7;
    public static final int ATTRS_2130969484_2130969510_INDEX_0 = 0;
    public static final int ATTRS_16842766_2130969478_INDEX_9 = 9;
    public static final int ATTRS_16842766_2130969478_INDEX_63 = 63;
    public static final int ATTRS_16843039_2130969422_INDEX_11 = 11;
    public static final int ATTRS_2130968721_2130969436_INDEX_1 = 1;
    public static final int ATTRS_16842964_2130969468_INDEX_8 = 8;
    public static final int ATTRS_2130969419_2130969422_INDEX_0 = 0;
    
    /**
     * Three entries. 16844159 at position 1 and 2130969159 at position 2 match
     * ATTRS_16842804_2130969159 position for position.
     */
    public static final int ATTRS_16843958_2130969159[] = {
        16843958,
        16844159,
        2130969159
    };

    public static final int ATTRS_2130969484_2130969510_INDEX_1 = 1;
    public static final int ATTRS_16842766_2130969478_INDEX_10 = 10;
    public static final int ATTRS_16842766_2130969478_INDEX_64 = 64;
    
    public static final int ATTRS_16842804_2130969159[] = {
        16842804,
        16844159,
        2130969159
    };

    
    public static final int ATTRS_2130969321_2130969566[] = {
        2130969321,
        2130969472,
        2130969566
    };

    
    /**
     * Eleven entries, valid positions 0 to 10, headed by 2130968651. That id also sits at 2 in
     * ATTRS_16843039_2130969422 and at 4 in ATTRS_16843039_2130969222.
     */
    public static final int ATTRS_2130968651_2130969231[] = {
        2130968651,
        2130968900,
        2130969060,
        2130969065,
        2130969066,
        2130969069,
        2130969081,
        2130969082,
        2130969083,
        2130969089,
        2130969231
    };

    
    public static final int ATTRS_2130969202[] = {
        2130969202
    };

    
    public static final int ATTRS_2130968667[] = {
        2130968667
    };

    
    /**
     * Ten entries from 2130968824 to 2130968834. 2130968829 lies in that range but is not among
     * them, so only positions 0 to 4 equal the first id plus the position. Position 5 holds
     * 2130968830.
     */
    public static final int ATTRS_2130968824_2130968834[] = {
        2130968824,
        2130968825,
        2130968826,
        2130968827,
        2130968828,
        2130968830,
        2130968831,
        2130968832,
        2130968833,
        2130968834
    };

    
    /**
     * Eight entries, valid positions 0 to 7. This array shares its first entry, 16843039, with
     * ATTRS_16843039_2130969422, so only the last number in the name tells the two apart.
     */
    public static final int ATTRS_16843039_2130969222[] = {
        16843039,
        2130968610,
        2130968628,
        2130968648,
        2130968651,
        2130968652,
        2130968900,
        2130969222
    };

    
    /**
     * Twenty-six entries, valid positions 0 to 25. The step from 2130969506 at 22 to 2130969508 at
     * 23 is the only place where consecutive entries differ by more than one.
     */
    public static final int ATTRS_2130969484_2130969510[] = {
        2130969484,
        2130969485,
        2130969486,
        2130969487,
        2130969488,
        2130969489,
        2130969490,
        2130969491,
        2130969492,
        2130969493,
        2130969494,
        2130969495,
        2130969496,
        2130969497,
        2130969498,
        2130969499,
        2130969500,
        2130969501,
        2130969502,
        2130969503,
        2130969504,
        2130969505,
        2130969506,
        2130969508,
        2130969509,
        2130969510
    };

    
    /**
     * Sixteen entries, valid positions 0 to 15. Twelve small ids fill positions 0 to 11, and four
     * larger ones fill 12 to 15.
     */
    public static final int ATTRS_16842901_2130969543[] = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130968988,
        2130968998,
        2130969515,
        2130969543
    };

    
    /**
     * One-entry array holding 2130969541. Its only valid position is 0.
     */
    public static final int ATTRS_2130969541[] = {
        2130969541
    };

    
    /**
     * Sixty-five entries, valid positions 0 to 64. Five small ids fill 0 to 4, and 2130968680
     * starts the larger ids at 5. 2130969422 sits at 56 here, against 38 in
     * ATTRS_16842804_2130969544 and 17 in ATTRS_16843039_2130969422.
     */
    public static final int ATTRS_16842766_2130969478[] = {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        2130968680,
        2130968681,
        2130968682,
        2130968683,
        2130968684,
        2130968685,
        2130968686,
        2130968687,
        2130968688,
        2130968689,
        2130968690,
        2130968835,
        2130968836,
        2130968837,
        2130968838,
        2130968839,
        2130968840,
        2130968905,
        2130968906,
        2130968907,
        2130968908,
        2130968909,
        2130968910,
        2130968914,
        2130968915,
        2130968916,
        2130968917,
        2130968918,
        2130968919,
        2130968920,
        2130968923,
        2130969009,
        2130969010,
        2130969011,
        2130969012,
        2130969017,
        2130969018,
        2130969019,
        2130969020,
        2130969353,
        2130969354,
        2130969355,
        2130969356,
        2130969357,
        2130969366,
        2130969367,
        2130969368,
        2130969374,
        2130969375,
        2130969376,
        2130969419,
        2130969422,
        2130969453,
        2130969454,
        2130969455,
        2130969456,
        2130969457,
        2130969476,
        2130969477,
        2130969478
    };

    
    /**
     * Three entries. This array shares 16842804 at position 0 with two other arrays, and its
     * positions 1 and 2 hold 2130968911 and 2130968912.
     */
    public static final int ATTRS_16842804_2130968912[] = {
        16842804,
        2130968911,
        2130968912
    };
}
