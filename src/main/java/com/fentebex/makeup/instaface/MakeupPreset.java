/*
 * Holds one preset's settings as plain public fields, grouped by makeup part: a texture name, an
 * id in the matching Tid field and a strength in the Value field, plus a few colours and levels. A
 * new instance starts in the cleared state that reset writes. Calling reset again wipes the preset
 * before the next one's values are set, so any part a preset leaves out keeps "none" or -1.
 */
package com.fentebex.makeup.instaface;

/**
 * The steps of the last preset that MainViewForAll applied, as its JSON named them.
 */
public class MakeupPreset {
    public int id;
    public String name, type, filterName;
    public int beautyLevel, filterValue;
    public int lipColorId, lipColorValue, teethWhiten;
    public String blusherTex, eyebrowTex, eyelineTex, eyedlidTex, eyelashTex, eyeshadowTex, eyeballTex;
    public int blusherTid, blusherValue;
    public int eyebrowTid, eyebrowColorId, eyebrowValue, eyebrowClean;
    public int eyelineTid, eyelineValue, eyedlidTid, eyedlidValue, eyelashTid, eyelashValue;
    public int eyeshadowTid, eyeshadowValue, eyeballTid, eyeballValue;
    public String cosEyesTex, cosLipsTex, cosDrawTex, cosHalloTex, hairTex;
    public int cosEyesTid, cosEyesValue, cosLipsTid, cosLipsValue, cosDrawTid, cosDrawValue;
    public int cosHalloTid, cosHalloValue, hairTid, hairColor;

    /**
     * Calling reset here keeps a new preset from starting at Java's defaults, null and 0, so a
     * fresh preset reads the same as a cleared one.
     */
    public MakeupPreset() {
        reset();
    }

    /**
     * No preset: every texture and filter is "none" and every id and level -1.
     */
    public void reset() {
        id = -1;
        name = type = filterName = "none";
        blusherTex = eyebrowTex = eyelineTex = eyedlidTex = eyelashTex = eyeshadowTex = eyeballTex = "none";
        cosEyesTex = cosLipsTex = cosDrawTex = cosHalloTex = hairTex = "none";
        beautyLevel = filterValue = lipColorId = lipColorValue = teethWhiten = -1;
        blusherTid = blusherValue = eyebrowTid = eyebrowColorId = eyebrowValue = eyebrowClean = -1;
        eyelineTid = eyelineValue = eyedlidTid = eyedlidValue = eyelashTid = eyelashValue = -1;
        eyeshadowTid = eyeshadowValue = eyeballTid = eyeballValue = -1;
        cosEyesTid = cosEyesValue = cosLipsTid = cosLipsValue = cosDrawTid = cosDrawValue = -1;
        cosHalloTid = cosHalloValue = hairTid = hairColor = -1;
    }
}
