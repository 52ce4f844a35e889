/*
 * Turns byte counts into short display strings through separate schemes. formatSizeWithUnit
 * divides by 1024 while the value exceeds 900, going up to GB. computeSize, computeUtil and
 * readableFileSize pick a power of 1024 from a logarithm. valueToDiskSize joins formatSize and
 * getUnitString, which share the 1024-based thresholds.
 */
package app.util;

import android.os.Build;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class FileSizeUtils {

    public static final String[] UNITS = new String[] {"B", "KB", "MB", "GB", "TB"};

    /**
     * Every branch formats with two decimals in LocaleUtils.getLocale(), so the result does not
     * depend on b. For example, 1000 is above 900, so it becomes 0.9765625 and prints "0.98KB". If
     * formatting throws, only the unit is returned.
     */
    public static String formatSizeWithUnit(long size, boolean b){
///b
        String unit="B";
        float fs=(float)size;
        if(fs > 900){
            fs =fs/1024;
            unit="KB";
        }

///KB
        if(fs>900){
            fs =fs/1024;
            unit="MB";
        }

///MB
        if(fs>900){
            fs =fs/1024;
            unit="GB";
        }

        ///GB
        String num="";
        try {
            if (fs < 1) {
                num = String.format(LocaleUtils.getLocale(), "%.2f", fs);
            } else if (fs < 10) {
                if (b) {
                    num = String.format(LocaleUtils.getLocale(), "%.2f", fs);
                } else {
                    num = String.format(LocaleUtils.getLocale(), "%.2f", fs);
                }
            } else if (fs < 100) {
                if (b) {
                    num = String.format(LocaleUtils.getLocale(), "%.2f", fs);
                } else {
                    num = String.format(LocaleUtils.getLocale(), "%.2f", fs);
                }
            } else {
                num = String.format(LocaleUtils.getLocale(), "%.2f", fs);
            }
        }catch (Exception e){

        }
        return num + (unit);
    }

    public static String computeSize(long size) {
        String fileSizeString = "";
        if (size <= 0) {
            fileSizeString = "0";
            return fileSizeString;
        }
        double bytes = size;
        // Takes floor(log base 1024 of size). For example, 1536 gives 1.058, truncated to 1, so
        // the text is "1.5". Sizes must stay below 1024^5 to keep the index inside UNITS.
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        fileSizeString = new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups));

        return fileSizeString;
    }

    public static String computeUtil(long size) {
        String fileSizeString = "";
        if (size <= 0) {
            fileSizeString = "B";
            return fileSizeString;
        }
        double bytes = size;
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));

        return UNITS[digitGroups];
    }

    public static String formatSize(long size) {
        if (size == 0) {
            return "0";
        }
        // The English locale makes the decimal separator '.', which the truncation below searches
        // for.
        NumberFormat numberFormat = DecimalFormat.getInstance(Locale.ENGLISH);
        DecimalFormat decimalFormat = new DecimalFormat("###.00");
        // The cast is used only when the factory returns a DecimalFormat. Otherwise the
        // default-locale pattern above is kept.
        if (numberFormat instanceof DecimalFormat) {
            decimalFormat = (DecimalFormat) numberFormat;
            decimalFormat.applyPattern("###.00");
        }
        float _kb = 1024;
        float _mb = _kb * _kb;// 1024 * 1024
        float _gb = _mb * _kb;// 1024 * 1024 * 1024
        float size1 = (float) size;
        if (size1 >= _gb) {
            size1 = size1 / _gb;
        } else if (size1 >= _mb) {
            size1 = size1 / _mb;
        } else if (size1 >= _kb) {
            size1 = size1 / _kb;
        }
        String formatted = decimalFormat.format(size1);
        // three integer digits drop the fraction, otherwise keep at most four characters
        int end = 3;
        // Traces: 1536 gives "1.50" and is kept whole; 1023 gives "1023.00", cut to "1023"; 512
        // gives "512.00", cut to "512". Values below 1 print without a leading zero, such as
        // ".50".
        if (formatted.indexOf('.') != 3) {
            end = Math.min(4, formatted.length());
        }
        return formatted.substring(0, end);
    }

    public static String getUnitString(long size) {
        float _kb = 1024f;
        float _mb = _kb * _kb;// 1024 * 1024
        float _gb = _mb * _kb;// 1024 * 1024 * 1024
        float size1 = (float) size;
        // Uses the same thresholds as formatSize, so the unit matches the scaled number. Zero and
        // negative sizes give an empty string.
        if (size1 >= _gb) {
            return "GB";
        } else if (size1 >= _mb) {
            return "MB";
        } else if (size1 >= _kb) {
            return "KB";
        } else if (size1 > 0) {
            return "B";
        } else {
            return "";
        }
    }

    static public String getSizeString(long size) {
        String osCompanyName = Build.MANUFACTURER;
        // For this one manufacturer value, the size is scaled by 1.024 cubed, so 1,000,000,000
        // becomes about 1,073,741,824 before formatting.
        if (osCompanyName.equals("Xiaomi")) {
            size = (long) (size * 1.024 * 1.024 * 1.024);
        }
        return formatSizeWithUnit(size, true);
    }

    public static String readableFileSize(long size) {
        if (size <= 0) return "0 B";
        double bytes = size;
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + UNITS[digitGroups];
    }

    /**
     * Joins the number and unit without a space: 1536 gives "1.50KB". Zero is special-cased as
     * "0KB".
     */
    static public String valueToDiskSize(long size) {
        if (size == 0) {
            return "0KB";
        }
        String f_size = FileSizeUtils.formatSize(size);
        String f_unit = FileSizeUtils.getUnitString(size);
        return (f_size + f_unit);
    }
}
