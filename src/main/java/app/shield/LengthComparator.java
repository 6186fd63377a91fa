package app.shield;

import java.util.Comparator;

public class LengthComparator implements Comparator {
    public LengthComparator(ShieldManager shieldManager) {
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        String shortLangueStr0 = (String)arg0;
        String shortLangueStr1 = (String)arg1;
        int numberStr0 = 0;
        int numberStr1 = 0;
        if (shortLangueStr0 != null) {
            numberStr0 = shortLangueStr0.length();
        }
        if (shortLangueStr1 != null) {
            numberStr1 = shortLangueStr1.length();
        }
        // Longer strings sort first, e.g. "abc" before "ab". A null counts as length 0. Equal
        // lengths use natural order, and a null sorts before an empty string.
        if (numberStr0 != numberStr1) {
            return numberStr1 - numberStr0;
        } else {
            // 长度相等
            if (shortLangueStr0 != null && shortLangueStr1 != null) {
                return shortLangueStr0.compareTo(shortLangueStr1);
            } else if (shortLangueStr0 != null || shortLangueStr1 != null) {
                return shortLangueStr0 == null ? -1 : 1;
            } else {
                return 0;
            }

        }
    }

}
