/*
 * Mutable holder for eleven String values, each named TRANSITION_ plus a word, with one getter and
 * one setter per field and no other logic.
 */
package com.ixvimex.commonbridge.bean;

/**
 * Does not implement Serializable and declares no constructor, so only the implicit public no-arg
 * constructor exists.
 */
public class PreviewCartoons
{

    /**
     * Package-private with no initializer, so each field starts as null and code in the same
     * package can read or write it without the accessors.
     */
    String TRANSITION_CHANT;
    String TRANSITION_CLASS;
    String TRANSITION_GAME;
    String TRANSITION_LISTEN;
    String TRANSITION_MUSIC;
    String TRANSITION_PRACTICE;
    String TRANSITION_READ;
    String TRANSITION_REVIEW;
    String TRANSITION_SHOW;
    String TRANSITION_VIDEO;
    String TRANSITION_WORDS;

    /**
     * Each getter returns the stored reference unchanged, including null when the matching setter
     * was never called.
     */
    public String getTRANSITION_CHANT()
    {
        return TRANSITION_CHANT;
    }

    /**
     * Setters store the argument as given with no null check or trimming, so the matching getter
     * later returns exactly this value.
     */
    public void setTRANSITION_CHANT(String TRANSITION_CHANT)
    {
        this.TRANSITION_CHANT = TRANSITION_CHANT;
    }

    public String getTRANSITION_CLASS()
    {
        return TRANSITION_CLASS;
    }

    public void setTRANSITION_CLASS(String TRANSITION_CLASS)
    {
        this.TRANSITION_CLASS = TRANSITION_CLASS;
    }

    public String getTRANSITION_GAME()
    {
        return TRANSITION_GAME;
    }

    public void setTRANSITION_GAME(String TRANSITION_GAME)
    {
        this.TRANSITION_GAME = TRANSITION_GAME;
    }

    public String getTRANSITION_LISTEN()
    {
        return TRANSITION_LISTEN;
    }

    public void setTRANSITION_LISTEN(String TRANSITION_LISTEN)
    {
        this.TRANSITION_LISTEN = TRANSITION_LISTEN;
    }

    public String getTRANSITION_MUSIC()
    {
        return TRANSITION_MUSIC;
    }

    public void setTRANSITION_MUSIC(String TRANSITION_MUSIC)
    {
        this.TRANSITION_MUSIC = TRANSITION_MUSIC;
    }

    public String getTRANSITION_PRACTICE()
    {
        return TRANSITION_PRACTICE;
    }

    public void setTRANSITION_PRACTICE(String TRANSITION_PRACTICE)
    {
        this.TRANSITION_PRACTICE = TRANSITION_PRACTICE;
    }

    public String getTRANSITION_READ()
    {
        return TRANSITION_READ;
    }

    public void setTRANSITION_READ(String TRANSITION_READ)
    {
        this.TRANSITION_READ = TRANSITION_READ;
    }

    public String getTRANSITION_REVIEW()
    {
        return TRANSITION_REVIEW;
    }

    public void setTRANSITION_REVIEW(String TRANSITION_REVIEW)
    {
        this.TRANSITION_REVIEW = TRANSITION_REVIEW;
    }

    public String getTRANSITION_SHOW()
    {
        return TRANSITION_SHOW;
    }

    public void setTRANSITION_SHOW(String TRANSITION_SHOW)
    {
        this.TRANSITION_SHOW = TRANSITION_SHOW;
    }

    public String getTRANSITION_VIDEO()
    {
        return TRANSITION_VIDEO;
    }

    public void setTRANSITION_VIDEO(String TRANSITION_VIDEO)
    {
        this.TRANSITION_VIDEO = TRANSITION_VIDEO;
    }

    public String getTRANSITION_WORDS()
    {
        return TRANSITION_WORDS;
    }

    public void setTRANSITION_WORDS(String TRANSITION_WORDS)
    {
        this.TRANSITION_WORDS = TRANSITION_WORDS;
    }
}
