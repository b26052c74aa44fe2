package com.hp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Controller API stand-in: time parsing helpers. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Parses an RFC 822 date such as "Tue, 01 Dec 2026 10:00:00 GMT". */
    public static Date rfc822Timestamp(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setLenient(false);
        return format.parse(text);
    }
}
