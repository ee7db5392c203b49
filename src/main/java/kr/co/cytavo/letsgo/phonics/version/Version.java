/*
 * Holds one version record, made of a name, a numeric code, two string keys and a latest flag,
 * with a getter and a setter for each field.
 */
package kr.co.cytavo.letsgo.phonics.version;

import androidx.annotation.Keep;

public class Version {
    public String name;
    public int code;
    public String key;
    public String skey;
    /**
     * Starts true whichever constructor runs; only setLastest changes it.
     */
    public boolean lastest = true;

    /**
     * Leaves name, key and skey null and code 0 until the setters fill them.
     */
    public Version() {

    }

    public Version(int code, String name, String key, String skey) {
        this.code = code;
        this.name = name;
        this.key = key;
        this.skey = skey;
    }

    @Keep
    public int getCode() {
        return code;
    }

    @Keep
    public String getKey() {
        return key;
    }

    @Keep
    public boolean getLastest() {
        return lastest;
    }

    @Keep
    public String getName() {
        return name;
    }

    @Keep
    public String getSkey() {
        return skey;
    }

    @Keep
    public void setCode(int code) {
        this.code = code;
    }

    @Keep
    public void setKey(String key) {
        this.key = key;
    }

    @Keep
    public void setLastest(boolean isLatest) {
        this.lastest = isLatest;
    }

    @Keep
    public void setName(String name) {
        this.name = name;
    }

    @Keep
    public void setSkey(String skey) {
        this.skey = skey;
    }
}
