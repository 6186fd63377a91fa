/*
 * Orders strings longest first and breaks ties alphabetically. A null string counts as length 0
 * and sorts before an empty string. The constructor argument is ignored.
 */
package app.shield;

import java.util.Comparator;

public class LengthComparator implements Comparator {
    public LengthComparator(ShieldManager shieldManager) {
    }

    @Override
    public int compare(Object first, Object second) {
        String firstWord = (String)first;
        String secondWord = (String)second;
        int firstLength = 0;
        int secondLength = 0;
        if (firstWord != null) {
            firstLength = firstWord.length();
        }
        if (secondWord != null) {
            secondLength = secondWord.length();
        }
        if (firstLength != secondLength) {
            // For example, "abc" against "a" gives 1 - 3 = -2, so "abc" sorts first.
            return secondLength - firstLength;
        } else {
            // 长度相等
            if (firstWord != null && secondWord != null) {
                return firstWord.compareTo(secondWord);
            } else if (firstWord != null || secondWord != null) {
                return firstWord == null ? -1 : 1;
            } else {
                return 0;
            }

        }
    }

}
