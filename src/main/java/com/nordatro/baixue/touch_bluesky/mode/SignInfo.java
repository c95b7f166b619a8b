/*
 * Holds three int codes and defines equality over all three, so two instances with the same codes
 * compare equal.
 */
package com.nordatro.baixue.touch_bluesky.mode;

public class SignInfo {

    private int signVariety;
    private int MobileVariety;
    private int signValue;

    public int getSignVariety() {
        return signVariety;
    }

    public void setSignVariety(int signVariety) {
        this.signVariety = signVariety;
    }

    public int getMobileVariety() {
        return MobileVariety;
    }

    public void setMobileVariety(int mobileVariety) {
        MobileVariety = mobileVariety;
    }

    public int getSignValue() {
        return signValue;
    }

    public void setSignValue(int signValue) {
        this.signValue = signValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass() test means a subclass instance never equals a SignInfo, even when all
        // three codes match.
        if (o == null || getClass() != o.getClass()) return false;

        SignInfo signInfo = (SignInfo) o;

        if (signVariety != signInfo.signVariety) return false;
        if (MobileVariety != signInfo.MobileVariety) return false;
        return signValue == signInfo.signValue;
    }

    @Override
    public int hashCode() {
        // A constant 0 keeps the hash codes of equal instances equal whatever their fields, as the
        // equals contract requires.
        return 0;
    }
}
