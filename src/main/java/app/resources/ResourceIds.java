/*
 * Pairs each int array STYLEABLE_n with int constants named STYLEABLE_n_INDEX_k, and each
 * constant's value is k. So STYLEABLE_n[STYLEABLE_n_INDEX_k] yields the identifier at position k
 * of set n. The class has no methods and no mutable state of its own apart from the array
 * elements, and it needs no call order. The link between an array and its constants rests only on
 * the shared n in their names and on each value being a valid position in that array. Constants
 * exist for some positions only, so a maintainer cannot assume every position of a set is named.
 */
package app.resources;

/**
 * Styleable attribute sets and, for each set, the positions of its attributes within the array.
 */
public final class ResourceIds {
    /**
     * Declarations are interleaved across sets rather than grouped, so their order in the source
     * carries no meaning. Each value is the number after INDEX_ written in hex, so 0x06 is 6 and
     * 0x21 below is 33. These are compile-time constants, which Java copies into the classes that
     * read them. A changed value reaches those classes only after they are recompiled as well.
     */
    public static final int STYLEABLE_4_INDEX_6 = 0x06;
    /**
     * Set 7 has 42 entries, positions 0 to 41. Its constants cover all of them except position 38,
     * and none exceeds 41, so none indexes past the end of STYLEABLE_7.
     */
    public static final int STYLEABLE_7_INDEX_33 = 0x21;
    /**
     * Set 18 has 21 entries. Its constants run from 0 to 16 and then jump to 19 and 20, so
     * positions 17 and 18 have no name here. STYLEABLE_18[7] is 0x7f030049.
     */
    public static final int STYLEABLE_18_INDEX_7 = 0x07;
    /**
     * 0x33 is 51. The constants for set 38 go from INDEX_52 straight to INDEX_55, so positions 53
     * and 54 have no named constant in this class.
     */
    public static final int STYLEABLE_38_INDEX_51 = 0x33;
    /**
     * Set 4 has nine entries, and its constants name positions 1 to 8. Position 0, which holds
     * 0x1010139, has no constant.
     */
    public static final int STYLEABLE_4_INDEX_7 = 0x07;
    public static final int STYLEABLE_7_INDEX_34 = 0x22;
    public static final int STYLEABLE_18_INDEX_8 = 0x08;
    /**
     * Set 25 holds the same two identifiers that sit at positions 53 and 54 of STYLEABLE_38 and at
     * 37 and 38 of STYLEABLE_7. An INDEX constant is therefore valid only for its own array:
     * STYLEABLE_25_INDEX_0 is 0, but the same identifier is at position 53 in set 38.
     */
    public static final int STYLEABLE_25_INDEX_0 = 0x00;
    public static final int STYLEABLE_34_INDEX_0 = 0x00;
    /**
     * Positions depend only on array order. Inserting an identifier into STYLEABLE_38 in its
     * ascending place shifts every later entry by one. Each INDEX constant of set 38 at or above
     * the insertion point would then have to grow by one to keep pointing at the same identifier.
     */
    public static final int STYLEABLE_38_INDEX_0 = 0x00;
    public static final int STYLEABLE_38_INDEX_52 = 0x34;
    public static final int STYLEABLE_4_INDEX_8 = 0x08;
    public static final int STYLEABLE_7_INDEX_35 = 0x23;
    public static final int STYLEABLE_18_INDEX_9 = 0x09;
    public static final int STYLEABLE_25_INDEX_1 = 0x01;
    public static final int STYLEABLE_34_INDEX_1 = 0x01;
    public static final int STYLEABLE_38_INDEX_1 = 0x01;
    public static final int STYLEABLE_38_INDEX_55 = 0x37;
    public static final int STYLEABLE_7_INDEX_36 = 0x24;
    public static final int STYLEABLE_18_INDEX_10 = 0x0a;
    public static final int STYLEABLE_34_INDEX_2 = 0x02;
    public static final int STYLEABLE_38_INDEX_2 = 0x02;
    public static final int STYLEABLE_38_INDEX_56 = 0x38;
    /**
     * Set 5 has 13 entries. Its constants run from 0 to 11, leaving the last position, 12,
     * unnamed. STYLEABLE_5[11] is 0x7f0302f3.
     */
    public static final int STYLEABLE_5_INDEX_0 = 0x00;
    public static final int STYLEABLE_7_INDEX_37 = 0x25;
    public static final int STYLEABLE_18_INDEX_11 = 0x0b;
    public static final int STYLEABLE_26_INDEX_0 = 0x00;
    public static final int STYLEABLE_34_INDEX_3 = 0x03;
    public static final int STYLEABLE_38_INDEX_3 = 0x03;
    public static final int STYLEABLE_38_INDEX_57 = 0x39;
    public static final int STYLEABLE_5_INDEX_1 = 0x01;
    public static final int STYLEABLE_7_INDEX_39 = 0x27;
    public static final int STYLEABLE_18_INDEX_12 = 0x0c;
    public static final int STYLEABLE_26_INDEX_1 = 0x01;
    public static final int STYLEABLE_34_INDEX_4 = 0x04;
    public static final int STYLEABLE_38_INDEX_4 = 0x04;
    public static final int STYLEABLE_38_INDEX_58 = 0x3a;
    public static final int STYLEABLE_5_INDEX_2 = 0x02;
    public static final int STYLEABLE_7_INDEX_40 = 0x28;
    public static final int STYLEABLE_18_INDEX_13 = 0x0d;
    public static final int STYLEABLE_26_INDEX_2 = 0x02;
    public static final int STYLEABLE_34_INDEX_5 = 0x05;
    public static final int STYLEABLE_38_INDEX_5 = 0x05;
    public static final int STYLEABLE_38_INDEX_59 = 0x3b;
    public static final int STYLEABLE_5_INDEX_3 = 0x03;
    public static final int STYLEABLE_7_INDEX_41 = 0x29;
    public static final int STYLEABLE_18_INDEX_14 = 0x0e;
    public static final int STYLEABLE_34_INDEX_6 = 0x06;
    public static final int STYLEABLE_38_INDEX_6 = 0x06;
    public static final int STYLEABLE_38_INDEX_60 = 0x3c;
    public static final int STYLEABLE_5_INDEX_4 = 0x04;
    public static final int STYLEABLE_18_INDEX_15 = 0x0f;
    public static final int STYLEABLE_27_INDEX_0 = 0x00;
    public static final int STYLEABLE_34_INDEX_7 = 0x07;
    public static final int STYLEABLE_38_INDEX_7 = 0x07;
    public static final int STYLEABLE_38_INDEX_61 = 0x3d;
    public static final int STYLEABLE_5_INDEX_5 = 0x05;
    /**
     * Set 8 has seven entries, and its constants name every position from 0 to 6. The same full
     * coverage holds for sets 1, 2, 3, 9 to 17, 19, 21, 23 to 28, 30 to 35, 37 and 39.
     */
    public static final int STYLEABLE_8_INDEX_0 = 0x00;
    public static final int STYLEABLE_18_INDEX_16 = 0x10;
    public static final int STYLEABLE_27_INDEX_1 = 0x01;
    public static final int STYLEABLE_38_INDEX_8 = 0x08;
    public static final int STYLEABLE_38_INDEX_62 = 0x3e;
    public static final int STYLEABLE_5_INDEX_6 = 0x06;
    public static final int STYLEABLE_8_INDEX_1 = 0x01;
    public static final int STYLEABLE_18_INDEX_19 = 0x13;
    public static final int STYLEABLE_27_INDEX_2 = 0x02;
    /**
     * Set 35 has 26 entries, all named from 0 to 25. Its identifiers rise almost one by one, with
     * a single gap between 0x7f030348 and 0x7f03034a. After that gap, position 23 holds
     * 0x7f03034a, so the position cannot be worked out from the identifier's value.
     */
    public static final int STYLEABLE_35_INDEX_0 = 0x00;
    public static final int STYLEABLE_38_INDEX_9 = 0x09;
    public static final int STYLEABLE_5_INDEX_7 = 0x07;
    public static final int STYLEABLE_8_INDEX_2 = 0x02;
    public static final int STYLEABLE_18_INDEX_20 = 0x14;
    public static final int STYLEABLE_35_INDEX_1 = 0x01;
    public static final int STYLEABLE_38_INDEX_10 = 0x0a;
    public static final int STYLEABLE_39_INDEX_0 = 0x00;
    public static final int STYLEABLE_5_INDEX_8 = 0x08;
    public static final int STYLEABLE_8_INDEX_3 = 0x03;
    public static final int STYLEABLE_28_INDEX_0 = 0x00;
    public static final int STYLEABLE_35_INDEX_2 = 0x02;
    public static final int STYLEABLE_38_INDEX_11 = 0x0b;
    public static final int STYLEABLE_39_INDEX_1 = 0x01;
    public static final int STYLEABLE_5_INDEX_9 = 0x09;
    public static final int STYLEABLE_8_INDEX_4 = 0x04;
    public static final int STYLEABLE_19_INDEX_0 = 0x00;
    public static final int STYLEABLE_35_INDEX_3 = 0x03;
    public static final int STYLEABLE_38_INDEX_12 = 0x0c;
    public static final int STYLEABLE_39_INDEX_2 = 0x02;
    public static final int STYLEABLE_5_INDEX_10 = 0x0a;
    public static final int STYLEABLE_8_INDEX_5 = 0x05;
    public static final int STYLEABLE_19_INDEX_1 = 0x01;
    /**
     * Set 29 has 23 entries, but its constants stop at 20, leaving positions 21 and 22 unnamed.
     * Those two positions hold the same pair of identifiers found in STYLEABLE_25.
     */
    public static final int STYLEABLE_29_INDEX_0 = 0x00;
    public static final int STYLEABLE_35_INDEX_4 = 0x04;
    public static final int STYLEABLE_38_INDEX_13 = 0x0d;
    public static final int STYLEABLE_5_INDEX_11 = 0x0b;
    public static final int STYLEABLE_8_INDEX_6 = 0x06;
    public static final int STYLEABLE_19_INDEX_2 = 0x02;
    public static final int STYLEABLE_29_INDEX_1 = 0x01;
    public static final int STYLEABLE_35_INDEX_5 = 0x05;
    public static final int STYLEABLE_38_INDEX_14 = 0x0e;
    public static final int STYLEABLE_29_INDEX_2 = 0x02;
    public static final int STYLEABLE_35_INDEX_6 = 0x06;
    public static final int STYLEABLE_38_INDEX_15 = 0x0f;
    /**
     * The only constant for set 6, whose array has 13 entries. STYLEABLE_6[3] is 0x7f030088.
     */
    public static final int STYLEABLE_6_INDEX_3 = 0x03;
    public static final int STYLEABLE_9_INDEX_0 = 0x00;
    /**
     * Set 20 has ten entries. Constants exist for positions 1 to 4 and 6 to 9, but not for 0 or 5.
     */
    public static final int STYLEABLE_20_INDEX_1 = 0x01;
    public static final int STYLEABLE_29_INDEX_3 = 0x03;
    public static final int STYLEABLE_35_INDEX_7 = 0x07;
    public static final int STYLEABLE_38_INDEX_16 = 0x10;
    public static final int STYLEABLE_9_INDEX_1 = 0x01;
    public static final int STYLEABLE_20_INDEX_2 = 0x02;
    public static final int STYLEABLE_29_INDEX_4 = 0x04;
    public static final int STYLEABLE_35_INDEX_8 = 0x08;
    public static final int STYLEABLE_38_INDEX_17 = 0x11;
    public static final int STYLEABLE_7_INDEX_0 = 0x00;
    public static final int STYLEABLE_9_INDEX_2 = 0x02;
    public static final int STYLEABLE_20_INDEX_3 = 0x03;
    public static final int STYLEABLE_29_INDEX_5 = 0x05;
    public static final int STYLEABLE_35_INDEX_9 = 0x09;
    public static final int STYLEABLE_38_INDEX_18 = 0x12;
    public static final int STYLEABLE_7_INDEX_1 = 0x01;
    public static final int STYLEABLE_20_INDEX_4 = 0x04;
    public static final int STYLEABLE_29_INDEX_6 = 0x06;
    public static final int STYLEABLE_35_INDEX_10 = 0x0a;
    public static final int STYLEABLE_38_INDEX_19 = 0x13;
    public static final int STYLEABLE_7_INDEX_2 = 0x02;
    public static final int STYLEABLE_10_INDEX_0 = 0x00;
    public static final int STYLEABLE_20_INDEX_6 = 0x06;
    public static final int STYLEABLE_29_INDEX_7 = 0x07;
    public static final int STYLEABLE_35_INDEX_11 = 0x0b;
    public static final int STYLEABLE_38_INDEX_20 = 0x14;
    public static final int STYLEABLE_7_INDEX_3 = 0x03;
    public static final int STYLEABLE_10_INDEX_1 = 0x01;
    public static final int STYLEABLE_20_INDEX_7 = 0x07;
    public static final int STYLEABLE_29_INDEX_8 = 0x08;
    public static final int STYLEABLE_35_INDEX_12 = 0x0c;
    public static final int STYLEABLE_38_INDEX_21 = 0x15;
    public static final int STYLEABLE_7_INDEX_4 = 0x04;
    public static final int STYLEABLE_20_INDEX_8 = 0x08;
    public static final int STYLEABLE_29_INDEX_9 = 0x09;
    public static final int STYLEABLE_35_INDEX_13 = 0x0d;
    public static final int STYLEABLE_38_INDEX_22 = 0x16;
    public static final int STYLEABLE_7_INDEX_5 = 0x05;
    public static final int STYLEABLE_11_INDEX_0 = 0x00;
    public static final int STYLEABLE_20_INDEX_9 = 0x09;
    public static final int STYLEABLE_29_INDEX_10 = 0x0a;
    public static final int STYLEABLE_35_INDEX_14 = 0x0e;
    public static final int STYLEABLE_38_INDEX_23 = 0x17;
    public static final int STYLEABLE_7_INDEX_6 = 0x06;
    public static final int STYLEABLE_11_INDEX_1 = 0x01;
    public static final int STYLEABLE_29_INDEX_11 = 0x0b;
    public static final int STYLEABLE_35_INDEX_15 = 0x0f;
    public static final int STYLEABLE_38_INDEX_24 = 0x18;
    public static final int STYLEABLE_7_INDEX_7 = 0x07;
    public static final int STYLEABLE_11_INDEX_2 = 0x02;
    public static final int STYLEABLE_21_INDEX_0 = 0x00;
    public static final int STYLEABLE_29_INDEX_12 = 0x0c;
    public static final int STYLEABLE_35_INDEX_16 = 0x10;
    public static final int STYLEABLE_38_INDEX_25 = 0x19;
    public static final int STYLEABLE_1_INDEX_0 = 0x00;
    public static final int STYLEABLE_7_INDEX_8 = 0x08;
    public static final int STYLEABLE_21_INDEX_1 = 0x01;
    public static final int STYLEABLE_29_INDEX_13 = 0x0d;
    public static final int STYLEABLE_35_INDEX_17 = 0x11;
    public static final int STYLEABLE_38_INDEX_26 = 0x1a;
    public static final int STYLEABLE_1_INDEX_1 = 0x01;
    public static final int STYLEABLE_7_INDEX_9 = 0x09;
    public static final int STYLEABLE_12_INDEX_0 = 0x00;
    public static final int STYLEABLE_21_INDEX_2 = 0x02;
    public static final int STYLEABLE_29_INDEX_14 = 0x0e;
    public static final int STYLEABLE_35_INDEX_18 = 0x12;
    public static final int STYLEABLE_38_INDEX_27 = 0x1b;
    public static final int STYLEABLE_1_INDEX_2 = 0x02;
    public static final int STYLEABLE_7_INDEX_10 = 0x0a;
    public static final int STYLEABLE_12_INDEX_1 = 0x01;
    public static final int STYLEABLE_21_INDEX_3 = 0x03;
    public static final int STYLEABLE_29_INDEX_15 = 0x0f;
    public static final int STYLEABLE_35_INDEX_19 = 0x13;
    public static final int STYLEABLE_38_INDEX_28 = 0x1c;
    public static final int STYLEABLE_1_INDEX_3 = 0x03;
    public static final int STYLEABLE_7_INDEX_11 = 0x0b;
    public static final int STYLEABLE_21_INDEX_4 = 0x04;
    public static final int STYLEABLE_29_INDEX_16 = 0x10;
    public static final int STYLEABLE_35_INDEX_20 = 0x14;
    public static final int STYLEABLE_38_INDEX_29 = 0x1d;
    public static final int STYLEABLE_1_INDEX_4 = 0x04;
    public static final int STYLEABLE_7_INDEX_12 = 0x0c;
    public static final int STYLEABLE_13_INDEX_0 = 0x00;
    public static final int STYLEABLE_21_INDEX_5 = 0x05;
    public static final int STYLEABLE_29_INDEX_17 = 0x11;
    public static final int STYLEABLE_35_INDEX_21 = 0x15;
    public static final int STYLEABLE_38_INDEX_30 = 0x1e;
    public static final int STYLEABLE_1_INDEX_5 = 0x05;
    public static final int STYLEABLE_7_INDEX_13 = 0x0d;
    public static final int STYLEABLE_21_INDEX_6 = 0x06;
    public static final int STYLEABLE_29_INDEX_18 = 0x12;
    public static final int STYLEABLE_35_INDEX_22 = 0x16;
    public static final int STYLEABLE_38_INDEX_31 = 0x1f;
    public static final int STYLEABLE_1_INDEX_6 = 0x06;
    public static final int STYLEABLE_7_INDEX_14 = 0x0e;
    public static final int STYLEABLE_14_INDEX_0 = 0x00;
    public static final int STYLEABLE_21_INDEX_7 = 0x07;
    public static final int STYLEABLE_29_INDEX_19 = 0x13;
    public static final int STYLEABLE_35_INDEX_23 = 0x17;
    public static final int STYLEABLE_38_INDEX_32 = 0x20;
    public static final int STYLEABLE_1_INDEX_7 = 0x07;
    public static final int STYLEABLE_7_INDEX_15 = 0x0f;
    public static final int STYLEABLE_14_INDEX_1 = 0x01;
    public static final int STYLEABLE_21_INDEX_8 = 0x08;
    public static final int STYLEABLE_29_INDEX_20 = 0x14;
    public static final int STYLEABLE_35_INDEX_24 = 0x18;
    public static final int STYLEABLE_38_INDEX_33 = 0x21;
    public static final int STYLEABLE_7_INDEX_16 = 0x10;
    public static final int STYLEABLE_21_INDEX_9 = 0x09;
    public static final int STYLEABLE_35_INDEX_25 = 0x19;
    public static final int STYLEABLE_38_INDEX_34 = 0x22;
    public static final int STYLEABLE_2_INDEX_0 = 0x00;
    public static final int STYLEABLE_7_INDEX_17 = 0x11;
    public static final int STYLEABLE_15_INDEX_0 = 0x00;
    public static final int STYLEABLE_30_INDEX_0 = 0x00;
    public static final int STYLEABLE_38_INDEX_35 = 0x23;
    public static final int STYLEABLE_2_INDEX_1 = 0x01;
    public static final int STYLEABLE_7_INDEX_18 = 0x12;
    public static final int STYLEABLE_15_INDEX_1 = 0x01;
    public static final int STYLEABLE_22_INDEX_0 = 0x00;
    public static final int STYLEABLE_36_INDEX_0 = 0x00;
    public static final int STYLEABLE_38_INDEX_36 = 0x24;
    public static final int STYLEABLE_7_INDEX_19 = 0x13;
    public static final int STYLEABLE_15_INDEX_2 = 0x02;
    public static final int STYLEABLE_22_INDEX_1 = 0x01;
    public static final int STYLEABLE_31_INDEX_0 = 0x00;
    public static final int STYLEABLE_36_INDEX_1 = 0x01;
    public static final int STYLEABLE_38_INDEX_37 = 0x25;
    public static final int STYLEABLE_3_INDEX_0 = 0x00;
    public static final int STYLEABLE_7_INDEX_20 = 0x14;
    public static final int STYLEABLE_22_INDEX_2 = 0x02;
    public static final int STYLEABLE_36_INDEX_2 = 0x02;
    public static final int STYLEABLE_38_INDEX_38 = 0x26;
    public static final int STYLEABLE_3_INDEX_1 = 0x01;
    public static final int STYLEABLE_7_INDEX_21 = 0x15;
    public static final int STYLEABLE_16_INDEX_0 = 0x00;
    public static final int STYLEABLE_22_INDEX_3 = 0x03;
    public static final int STYLEABLE_32_INDEX_0 = 0x00;
    public static final int STYLEABLE_36_INDEX_3 = 0x03;
    public static final int STYLEABLE_38_INDEX_39 = 0x27;
    public static final int STYLEABLE_3_INDEX_2 = 0x02;
    public static final int STYLEABLE_7_INDEX_22 = 0x16;
    public static final int STYLEABLE_16_INDEX_1 = 0x01;
    public static final int STYLEABLE_22_INDEX_4 = 0x04;
    public static final int STYLEABLE_36_INDEX_4 = 0x04;
    public static final int STYLEABLE_38_INDEX_40 = 0x28;
    public static final int STYLEABLE_3_INDEX_3 = 0x03;
    public static final int STYLEABLE_7_INDEX_23 = 0x17;
    public static final int STYLEABLE_22_INDEX_5 = 0x05;
    public static final int STYLEABLE_33_INDEX_0 = 0x00;
    public static final int STYLEABLE_36_INDEX_5 = 0x05;
    public static final int STYLEABLE_38_INDEX_41 = 0x29;
    public static final int STYLEABLE_3_INDEX_4 = 0x04;
    public static final int STYLEABLE_7_INDEX_24 = 0x18;
    public static final int STYLEABLE_17_INDEX_0 = 0x00;
    public static final int STYLEABLE_22_INDEX_6 = 0x06;
    public static final int STYLEABLE_33_INDEX_1 = 0x01;
    public static final int STYLEABLE_36_INDEX_6 = 0x06;
    public static final int STYLEABLE_38_INDEX_42 = 0x2a;
    public static final int STYLEABLE_3_INDEX_5 = 0x05;
    public static final int STYLEABLE_7_INDEX_25 = 0x19;
    /**
     * Set 22 has 12 entries. Its constants cover 0 to 6 and then jump to 10 and 11, leaving 7 to 9
     * unnamed. Position 10 holds 0x7f030322, which sits at position 19 in STYLEABLE_18, another
     * case of one identifier having different positions in different sets.
     */
    public static final int STYLEABLE_22_INDEX_10 = 0x0a;
    public static final int STYLEABLE_33_INDEX_2 = 0x02;
    public static final int STYLEABLE_36_INDEX_7 = 0x07;
    public static final int STYLEABLE_38_INDEX_43 = 0x2b;
    public static final int STYLEABLE_3_INDEX_6 = 0x06;
    public static final int STYLEABLE_7_INDEX_26 = 0x1a;
    public static final int STYLEABLE_18_INDEX_0 = 0x00;
    public static final int STYLEABLE_22_INDEX_11 = 0x0b;
    public static final int STYLEABLE_33_INDEX_3 = 0x03;
    public static final int STYLEABLE_36_INDEX_8 = 0x08;
    public static final int STYLEABLE_38_INDEX_44 = 0x2c;
    public static final int STYLEABLE_7_INDEX_27 = 0x1b;
    public static final int STYLEABLE_18_INDEX_1 = 0x01;
    public static final int STYLEABLE_33_INDEX_4 = 0x04;
    public static final int STYLEABLE_36_INDEX_9 = 0x09;
    public static final int STYLEABLE_38_INDEX_45 = 0x2d;
    public static final int STYLEABLE_4_INDEX_1 = 0x01;
    public static final int STYLEABLE_7_INDEX_28 = 0x1c;
    public static final int STYLEABLE_18_INDEX_2 = 0x02;
    public static final int STYLEABLE_23_INDEX_0 = 0x00;
    public static final int STYLEABLE_33_INDEX_5 = 0x05;
    public static final int STYLEABLE_36_INDEX_10 = 0x0a;
    public static final int STYLEABLE_38_INDEX_46 = 0x2e;
    public static final int STYLEABLE_4_INDEX_2 = 0x02;
    public static final int STYLEABLE_7_INDEX_29 = 0x1d;
    public static final int STYLEABLE_18_INDEX_3 = 0x03;
    public static final int STYLEABLE_23_INDEX_1 = 0x01;
    public static final int STYLEABLE_33_INDEX_6 = 0x06;
    /**
     * Set 36 has 16 entries. Its constants cover 0 to 10, then 12 and 14, so positions 11, 13 and
     * 15 have no name. STYLEABLE_36[12] is 0x7f03018c.
     */
    public static final int STYLEABLE_36_INDEX_12 = 0x0c;
    public static final int STYLEABLE_38_INDEX_47 = 0x2f;
    public static final int STYLEABLE_4_INDEX_3 = 0x03;
    public static final int STYLEABLE_7_INDEX_30 = 0x1e;
    public static final int STYLEABLE_18_INDEX_4 = 0x04;
    public static final int STYLEABLE_33_INDEX_7 = 0x07;
    public static final int STYLEABLE_36_INDEX_14 = 0x0e;
    public static final int STYLEABLE_38_INDEX_48 = 0x30;
    public static final int STYLEABLE_4_INDEX_4 = 0x04;
    public static final int STYLEABLE_7_INDEX_31 = 0x1f;
    public static final int STYLEABLE_18_INDEX_5 = 0x05;
    public static final int STYLEABLE_24_INDEX_0 = 0x00;
    public static final int STYLEABLE_33_INDEX_8 = 0x08;
    public static final int STYLEABLE_38_INDEX_49 = 0x31;
    public static final int STYLEABLE_4_INDEX_5 = 0x05;
    public static final int STYLEABLE_7_INDEX_32 = 0x20;
    public static final int STYLEABLE_18_INDEX_6 = 0x06;
    public static final int STYLEABLE_24_INDEX_1 = 0x01;
    public static final int STYLEABLE_33_INDEX_9 = 0x09;
    public static final int STYLEABLE_37_INDEX_0 = 0x00;
    public static final int STYLEABLE_38_INDEX_50 = 0x32;
    /**
     * Every array lists attribute identifiers in ascending order, which the attribute lookup
     * needs and the INDEX constants assume. final fixes only the array reference, not its
     * elements. Writing an element would break the mapping for all INDEX constants of that set.
     */
    public static final int[] STYLEABLE_1 = { 0x10100d4, 0x101048f, 0x1010540, 0x7f03014a, 0x7f03015f, 0x7f030231, 0x7f030232, 0x7f030320 };
    /**
     * Two entries, reached through STYLEABLE_2_INDEX_0 and STYLEABLE_2_INDEX_1. Any index of 2 or
     * more throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_2 = { 0x7f03022f, 0x7f030230 };
    public static final int[] STYLEABLE_3 = { 0x7f03003f, 0x7f03004a, 0x7f03004c, 0x7f0301b4, 0x7f030270, 0x7f030294, 0x7f0303b7 };
    public static final int[] STYLEABLE_4 = { 0x1010139, 0x7f0301aa, 0x7f0301c4, 0x7f030279, 0x7f0302fb, 0x7f0302fd, 0x7f03039a, 0x7f03039d, 0x7f03039f };
    /**
     * Thirteen entries. The constants for this set stop at 11, so only a literal 12 reaches the
     * final identifier.
     */
    public static final int[] STYLEABLE_5 = { 0x1010440, 0x7f030048, 0x7f030053, 0x7f030054, 0x7f030055, 0x7f030056, 0x7f030057, 0x7f030059, 0x7f03005a, 0x7f03005b, 0x7f0301a0, 0x7f0302f3, 0x7f0302f6 };
    /**
     * Thirteen entries, of which only position 3 is named, by STYLEABLE_6_INDEX_3.
     */
    public static final int[] STYLEABLE_6 = { 0x101013f, 0x1010140, 0x7f030087, 0x7f030088, 0x7f030089, 0x7f03008d, 0x7f03008e, 0x7f030091, 0x7f0300f1, 0x7f0300f2, 0x7f0300f4, 0x7f0300f5, 0x7f0300f7 };
    /**
     * Forty-two entries, the second largest set after STYLEABLE_38. Its first entry is the same
     * identifier that opens STYLEABLE_27 and STYLEABLE_39, yet each of those arrays is its own
     * object.
     */
    public static final int[] STYLEABLE_7 = { 0x1010034, 0x1010095, 0x1010098, 0x10100ab, 0x101011f, 0x101014f, 0x10101e5, 0x7f030099, 0x7f03009a, 0x7f03009d, 0x7f03009e, 0x7f0300a0, 0x7f0300a1, 0x7f0300a2, 0x7f0300a4, 0x7f0300a5, 0x7f0300a6, 0x7f0300a7, 0x7f0300a8, 0x7f0300a9, 0x7f0300aa, 0x7f0300af, 0x7f0300b0, 0x7f0300b1, 0x7f0300b3, 0x7f0300bc, 0x7f0300bd, 0x7f0300be, 0x7f0300bf, 0x7f0300c0, 0x7f0300c1, 0x7f0300c2, 0x7f030155, 0x7f0301ab, 0x7f0301b7, 0x7f0301bb, 0x7f0302d1, 0x7f0302f3, 0x7f0302f6, 0x7f0302ff, 0x7f03036a, 0x7f03036e };
    public static final int[] STYLEABLE_8 = { 0x7f030098, 0x7f0300ab, 0x7f0300ac, 0x7f0300ad, 0x7f0302f1, 0x7f030305, 0x7f030306 };
    public static final int[] STYLEABLE_9 = { 0x7f0301c5, 0x7f0301c7, 0x7f0301c8 };
    public static final int[] STYLEABLE_10 = { 0x7f0300b8, 0x7f0300bb };
    public static final int[] STYLEABLE_11 = { 0x7f0300b9, 0x7f030268, 0x7f0302f2 };
    public static final int[] STYLEABLE_12 = { 0x7f030051, 0x7f030052 };
    /**
     * A single entry that is also the first entry of STYLEABLE_12. The two initializers create
     * separate arrays, so writing to one leaves the other unchanged.
     */
    public static final int[] STYLEABLE_13 = { 0x7f030051 };
    public static final int[] STYLEABLE_14 = { 0x7f0301de, 0x7f030235 };
    public static final int[] STYLEABLE_15 = { 0x1010109, 0x1010200, 0x7f03019b };
    public static final int[] STYLEABLE_16 = { 0x7f0301c2, 0x7f0301c6 };
    public static final int[] STYLEABLE_17 = { 0x1010220 };
    /**
     * Positions 1 to 4 hold 0x10101b7 to 0x10101ba, the same four identifiers that open
     * STYLEABLE_21 at positions 0 to 3. The one-place shift is why an INDEX constant from one set
     * cannot stand in for another.
     */
    public static final int[] STYLEABLE_18 = { 0x10100d4, 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x10101e5, 0x7f030048, 0x7f030049, 0x7f030101, 0x7f03014a, 0x7f0301b6, 0x7f0301b8, 0x7f0301b9, 0x7f0301ba, 0x7f0301bc, 0x7f0301bd, 0x7f0302d1, 0x7f0302f3, 0x7f0302f6, 0x7f030322, 0x7f030323 };
    public static final int[] STYLEABLE_19 = { 0x7f030097, 0x7f0302f1, 0x7f030306 };
    /**
     * Ten entries. Positions 0 and 5 have no INDEX constant, while positions 1 to 4 and 6 to 9 do.
     */
    public static final int[] STYLEABLE_20 = { 0x101020d, 0x7f030124, 0x7f030125, 0x7f030126, 0x7f030127, 0x7f030293, 0x7f0302c7, 0x7f0303cc, 0x7f0303cd, 0x7f0303ce };
    public static final int[] STYLEABLE_21 = { 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x7f0301ce, 0x7f0301d7, 0x7f0301d8, 0x7f0301df, 0x7f0301e0, 0x7f0301e4 };
    public static final int[] STYLEABLE_22 = { 0x10101e5, 0x7f03008a, 0x7f030099, 0x7f03009b, 0x7f03009c, 0x7f03009d, 0x7f0302d1, 0x7f0302f3, 0x7f0302f6, 0x7f03031c, 0x7f030322, 0x7f030323 };
    public static final int[] STYLEABLE_23 = { 0x7f03007a, 0x7f0303b4 };
    /**
     * Same contents as STYLEABLE_23, but created by its own initializer. So STYLEABLE_23 ==
     * STYLEABLE_24 is false while Arrays.equals on them is true.
     */
    public static final int[] STYLEABLE_24 = { 0x7f03007a, 0x7f0303b4 };
    public static final int[] STYLEABLE_25 = { 0x7f0302f3, 0x7f0302f6 };
    public static final int[] STYLEABLE_26 = { 0x10104b6, 0x101057f, 0x7f030234 };
    public static final int[] STYLEABLE_27 = { 0x1010034, 0x101057f, 0x7f030234 };
    public static final int[] STYLEABLE_28 = { 0x7f03028f };
    /**
     * Twenty-three entries. The last two, at positions 21 and 22, have no INDEX constant.
     */
    public static final int[] STYLEABLE_29 = { 0x10100d4, 0x10100dd, 0x101011f, 0x7f03014a, 0x7f0301a4, 0x7f0301cd, 0x7f0301cf, 0x7f0301d1, 0x7f0301d2, 0x7f0301d3, 0x7f0301d4, 0x7f0301d7, 0x7f0301d8, 0x7f0301d9, 0x7f0301da, 0x7f0301db, 0x7f0301dc, 0x7f0301dd, 0x7f0301e1, 0x7f0301e4, 0x7f030277, 0x7f0302f3, 0x7f0302f6 };
    public static final int[] STYLEABLE_30 = { 0x7f030268 };
    public static final int[] STYLEABLE_31 = { 0x7f0301ca };
    public static final int[] STYLEABLE_32 = { 0x7f030058 };
    public static final int[] STYLEABLE_33 = { 0x7f0300fc, 0x7f0300fd, 0x7f0300fe, 0x7f0300ff, 0x7f030100, 0x7f030102, 0x7f030103, 0x7f030104, 0x7f030105, 0x7f030106 };
    public static final int[] STYLEABLE_34 = { 0x101011f, 0x7f030022, 0x7f03002f, 0x7f030045, 0x7f030048, 0x7f030049, 0x7f03014a, 0x7f03026e };
    public static final int[] STYLEABLE_35 = { 0x7f030332, 0x7f030333, 0x7f030334, 0x7f030335, 0x7f030336, 0x7f030337, 0x7f030338, 0x7f030339, 0x7f03033a, 0x7f03033b, 0x7f03033c, 0x7f03033d, 0x7f03033e, 0x7f03033f, 0x7f030340, 0x7f030341, 0x7f030342, 0x7f030343, 0x7f030344, 0x7f030345, 0x7f030346, 0x7f030347, 0x7f030348, 0x7f03034a, 0x7f03034b, 0x7f03034c };
    /**
     * Sixteen entries. Twelve come from the lower identifier range and four from the higher, and
     * the split falls between positions 11 and 12, matching ascending order.
     */
    public static final int[] STYLEABLE_36 = { 0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161, 0x1010162, 0x1010163, 0x1010164, 0x10103ac, 0x1010585, 0x7f03018c, 0x7f030199, 0x7f030351, 0x7f03036d };
    public static final int[] STYLEABLE_37 = { 0x7f03036b };
    /**
     * 63 entries, positions 0 to 62. STYLEABLE_38_INDEX_62 = 0x3e is the last one. Like every
     * array here it is in ascending order, which the attribute lookup relies on.
     */
    public static final int[] STYLEABLE_38 = { 0x101000e, 0x101009a, 0x1010150, 0x7f030062, 0x7f030063, 0x7f030064, 0x7f030065, 0x7f030066, 0x7f030067, 0x7f030068, 0x7f030069, 0x7f03006a, 0x7f03006b, 0x7f03006c, 0x7f030107, 0x7f030108, 0x7f030109, 0x7f03010a, 0x7f03010b, 0x7f03010c, 0x7f03014d, 0x7f03014e, 0x7f03014f, 0x7f030150, 0x7f030151, 0x7f030152, 0x7f030157, 0x7f030158, 0x7f030159, 0x7f03015a, 0x7f03015b, 0x7f03015c, 0x7f03015d, 0x7f030160, 0x7f0301ae, 0x7f0301af, 0x7f0301b0, 0x7f0301b1, 0x7f0301ce, 0x7f0301cf, 0x7f0301d0, 0x7f0301d1, 0x7f0302a8, 0x7f0302a9, 0x7f0302aa, 0x7f0302ab, 0x7f0302ac, 0x7f0302b5, 0x7f0302b6, 0x7f0302b7, 0x7f0302bd, 0x7f0302be, 0x7f0302bf, 0x7f0302f3, 0x7f0302f6, 0x7f030314, 0x7f030315, 0x7f030316, 0x7f030317, 0x7f030318, 0x7f03032a, 0x7f03032b, 0x7f03032c };
    /**
     * Three entries, all named by STYLEABLE_39_INDEX_0 to STYLEABLE_39_INDEX_2. The first matches
     * the first entry of STYLEABLE_7 and STYLEABLE_27.
     */
    public static final int[] STYLEABLE_39 = { 0x1010034, 0x7f030153, 0x7f030154 };
}
