package com.ixvimex.commonsdk.base.sound.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table for sound (phonetic symbol) evaluation: maps an IPA symbol, as written between the slashes
 * of a lesson's "/æ/", to the engine's phone notation sent as refText (e.g. "æ" → "ae"; the same
 * notation as the "ao r" phones used for "/ɔr/"). Both the British long-vowel marks "ː" and ":"
 * are accepted.
 */
public class WordConfig {

    private static final String[][] SYMBOLS = {
            // vowels
            {"iː", "iy"}, {"i:", "iy"}, {"i", "iy"}, {"ɪ", "ih"}, {"e", "eh"}, {"ɛ", "eh"},
            {"æ", "ae"}, {"ɑː", "aa"}, {"ɑ:", "aa"}, {"ɑ", "aa"}, {"ʌ", "ah"}, {"ɒ", "ao"},
            {"ɔː", "ao"}, {"ɔ:", "ao"}, {"ɔ", "ao"}, {"ʊ", "uh"}, {"uː", "uw"}, {"u:", "uw"},
            {"u", "uw"}, {"ə", "ax"}, {"ɜː", "er"}, {"ɜ:", "er"}, {"ɜr", "er"}, {"ər", "er"},
            {"ɚ", "er"}, {"ɝ", "er"},
            // diphthongs and r-coloured vowels
            {"eɪ", "ey"}, {"aɪ", "ay"}, {"ɔɪ", "oy"}, {"aʊ", "aw"}, {"əʊ", "ow"}, {"oʊ", "ow"},
            {"ɪə", "ih r"}, {"ɪr", "ih r"}, {"eə", "eh r"}, {"ɛr", "eh r"}, {"ʊə", "uh r"},
            {"ʊr", "uh r"}, {"ɑr", "aa r"}, {"ɑːr", "aa r"}, {"ɔr", "ao r"},
            // consonants
            {"p", "p"}, {"b", "b"}, {"t", "t"}, {"d", "d"}, {"k", "k"}, {"g", "g"}, {"ɡ", "g"},
            {"f", "f"}, {"v", "v"}, {"θ", "th"}, {"ð", "dh"}, {"s", "s"}, {"z", "z"},
            {"ʃ", "sh"}, {"ʒ", "zh"}, {"h", "hh"}, {"tʃ", "ch"}, {"dʒ", "jh"}, {"tr", "t r"},
            {"dr", "d r"}, {"ts", "t s"}, {"dz", "d z"}, {"m", "m"}, {"n", "n"}, {"ŋ", "ng"},
            {"l", "l"}, {"r", "r"}, {"j", "y"}, {"w", "w"},
    };

    /**
     * A new object on each call, keyed by IPA symbol, with the engine phones as String values.
     */
    public static JSONObject getMapJSONObject() {
        JSONObject map = new JSONObject();
        try {
            for (String[] symbol : SYMBOLS) {
                map.put(symbol[0], symbol[1]);
            }
        } catch (JSONException e) {
            // Keys are non-null constants, so put cannot fail.
            throw new IllegalStateException(e);
        }
        return map;
    }
}
