/*
 * Finds a bid price for a GroMore-mediated ad, first through the mediation manager's best-eCPM
 * call and otherwise by reflection. The reflective path reads each field declared by the given
 * object's class and collects each non-null value's field values and their field values in turn.
 * For every collected value it takes the class directly under java.lang.Object and searches that
 * class's non-empty List fields for elements that are Bridge instances or whose class name
 * contains com.bytedance.msdk. In each such element, String fields holding brace-wrapped JSON with
 * a bidding_rit_cpm key give candidate prices, and the largest candidate wins at every level.
 * Exceptions are swallowed throughout, so a failure yields the largest price found before it, or
 * 0.
 */
package com.yd.saas.tt.config;

import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CsjUtils {


    /**
     * The GroMore best eCPM of an ad's mediation manager, cut to int ("12.9" gives 12). A missing
     * manager, best eCPM or value, or one that can't be parsed, gives 0, so the caller falls back
     * to the cached best price.
     */
    public static int getBestEcpm(MediationBaseManager mediationManager) {
        try {
            String ecpm = mediationManager.getBestEcpm().getEcpm();
            return TextUtils.isEmpty(ecpm) ? 0 : (int) Double.parseDouble(ecpm);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Scans only the fields declared by the argument's own class, not its superclasses, and keeps
     * the largest price any field value yields. A throw partway keeps the maximum reached so far,
     * and finding nothing gives 0.0. The adapter passes the ad object itself here, and it is
     * scanned the same way.
     */
    public static double getBestPriceInCacheNew(Object mMediationManager) {
        double price = 0.0;
        try {
            Class<?> cls = mMediationManager.getClass();
            Field[] declaredFields = cls.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                declaredField.setAccessible(true);
                Object o1 = declaredField.get(mMediationManager);
                // Null fields are skipped, and the scan continues with the fields declared
                // after them.
                if (o1 == null) continue;
                double tempPrice = getEcpm(o1);
                if (tempPrice > price) price = tempPrice;
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return price;
    }

    /**
     * Returns the largest price found among the objects collected from this one, or 0 when none
     * yields a price. Any exception ends the scan early, keeping the maximum so far.
     */
    private static double getEcpm(Object object) {
        if (object == null) {
            return 0;
        }
        double price = 0.0;
        double tempPrice;
        try {
            // The list holds this object's field values and those values' own field values, but
            // not the object itself.
            List<Object> loadList = getChildObjectList(object);
            for (Object childObject : loadList
            ) {
                // An object whose class is java.lang.Object itself leaves subCls null and is
                // skipped. Example: for a value of class C extends B extends Object, only B's
                // declared fields are searched.
                Class<?> tempCls = childObject.getClass();
                Class<?> subCls = null;
                // find the class directly below java.lang.Object
                while (tempCls != null) {
                    if (tempCls.getName().equals("java.lang.Object")) {
                        break;
                    }
                    boolean isSuperObject = tempCls.getSuperclass() != null && tempCls.getSuperclass().getName().equals("java.lang.Object");
                    if (isSuperObject) {
                        subCls = tempCls;
                        break;
                    }
                    tempCls = tempCls.getSuperclass();
                }
                if (subCls != null) {
                    tempPrice = getTempPrice(subCls, childObject);
                    // Only a result above the current price replaces it, so this returns the
                    // largest price.
                    if (tempPrice > price) {
                        price = tempPrice;
                    }
                }
            }
        } catch (Exception e) {
        }

        return price;
    }

    /**
     * Searches only the List fields declared on subCls, so fields added by subclasses of the
     * object's class are not read. Returns the largest element price across all those lists.
     */
    private static double getTempPrice(Class<?> subCls, Object object) {
        double price = 0.0;
        try {
            for (Field field : subCls.getDeclaredFields()) {
                field.setAccessible(true);
                Object contentList4 = field.get(object);
                if (contentList4 instanceof List && !((List<?>) contentList4).isEmpty()) {
                    for (Object o : (List<?>) contentList4) {
                        if (o instanceof Bridge) {
                            double price4 = parseObjectPrice(o);
                            if (price4 > price) {
                                price = price4;
                            }
                        } else {
                            try {
                                // A null element throws here. The break then abandons the rest of
                                // that list, while the next field is still scanned.
                                if (o.getClass().getName().contains("com.bytedance.msdk")) {
                                    double price5 = parseObjectPrice(o);
                                    if (price5 > price) {
                                        price = price5;
                                    }
                                }
                            } catch (Throwable throwable) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {

        }
        return price;
    }

    /**
     * Reads every String field of the element, inherited ones included, and keeps the largest
     * bidding_rit_cpm found.
     */
    private static double parseObjectPrice(Object o) {
        double price = 0;
        List<Field> childFields = new ArrayList<>();
        loadListFields(o.getClass(), childFields);
        for (Field childField : childFields) {
            if (childField.getType() == String.class) {
                try {
                    childField.setAccessible(true);
                    Object o1 = childField.get(o);
                    if (o1 instanceof String) {
                        String str = (String) o1;
                        // matches requires the whole string to start with { and end with }, and
                        // the dot does not cross line breaks, so multi-line JSON is skipped.
                        // Example: {"bidding_rit_cpm":120.5} yields 120.5.
                        if (str.matches("\\{.*?\\}")) {
                            if (str.contains("bidding_rit_cpm")) {
                                JSONObject json = new JSONObject(str);
                                // A non-numeric value falls back to 0, and malformed JSON throws
                                // into the ignored catch, so neither case can lower the price
                                // already found.
                                double price4 = json.optDouble("bidding_rit_cpm", 0);
                                if (price4 > price) {
                                    price = price4;
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return price;
    }

    /**
     * Appends the fields declared by cls, then by each superclass in turn, stopping at null or
     * before java.lang.Object, so a subclass's fields come first.
     */
    private static void loadListFields(Class<?> cls, List<Field> result) {
        try {
            if (cls != null && !cls.getName().equals(Object.class.getName())) {
                Field[] declaredFields = cls.getDeclaredFields();

                if (declaredFields != null && declaredFields.length > 0) {
                    result.addAll(Arrays.asList(declaredFields));
                }

                loadListFields(cls.getSuperclass(), result);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * An exception from any field stops collection and returns what was gathered so far. Values of
     * primitive fields arrive boxed and are included too.
     */
    private static List<Object> getChildObjectList(Object object) {
        List<Object> result = new ArrayList<>();
        try {
            List<Field> childFields = new ArrayList<>();
            loadListFields(object.getClass(), childFields);
            for (Field childField : childFields) {
                childField.setAccessible(true);
                Object childObject = childField.get(object);
                if (childObject != null) {
                    result.add(childObject);
                    List<Field> childFields2 = new ArrayList<>();
                    loadListFields(childObject.getClass(), childFields2);
                    for (Field childField2 : childFields2) {
                        childField2.setAccessible(true);
                        Object childObject2 = childField2.get(childObject);
                        if (childObject2 != null) {
                            result.add(childObject2);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

}
