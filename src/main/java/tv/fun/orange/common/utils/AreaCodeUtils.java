package tv.fun.orange.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the operator's area codes, as reported with the account. No table ships with this
 * build: an unknown code maps to null and the area is reported by its code.
 */
public class AreaCodeUtils {
    public static final Map<String, String> areaNames = new HashMap<>();
}
