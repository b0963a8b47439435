/*
 * Holds the name string of one custom permission as a constant.
 */
package hc.android.lovegreen;

public final class Manifest {
    public static final class permission {
        /**
         *  define custom permission
         */
        public static final java.lang.String hcsoft="zj.hcsoft";
    }
}
