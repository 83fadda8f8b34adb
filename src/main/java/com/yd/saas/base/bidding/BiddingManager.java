/*
 * Maps advertiser ids to the public no-arg constructors of Bidding implementations, and creates a
 * new handler on each lookup. The holder creates the singleton on the first getInstance call. Its
 * constructor reads every SPI-listed Bidding class name and files each class in one of three
 * static maps: adapter classes by advertiser id and ad type, mix-native handlers by advertiser id,
 * and other handlers by their BiddingHandler id plus the ids of their extended classes.
 * loadBiddingHandle searches the plain map first and falls back to the other two.
 */
package com.yd.saas.base.bidding;

import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.annotation.BiddingHandler;
import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.base.type.AdType;
import com.yd.saas.common.util.SPILoader;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class BiddingManager {
    /**
     * Keyed by BiddingHandler.value and by the Advertiser ids of extended classes. A later
     * registration with the same id replaces an earlier one.
     */
    private static final Map<Integer, Constructor<? extends Bidding>> biddingMap = new HashMap<Integer, Constructor<? extends Bidding>>();
    private static final Map<Integer, Constructor<? extends Bidding>> handleMap = new HashMap<Integer, Constructor<? extends Bidding>>();

    /**
     * Advertiser id, then AdType, then constructor. Each id and type pair keeps only the last
     * class registered for it.
     */
    private static final Map<Integer, Map<AdType, Constructor<? extends Bidding>>> adapterBidding = new HashMap<Integer, Map<AdType, Constructor<? extends Bidding>>>();
    private static final class Holder{
        private static final BiddingManager INSTANCE = new BiddingManager();
    }
    private BiddingManager(){
        registerBiddingHandle();
    }
    /**
     * A value of -1 means the id comes from custom(). For example, value -1 with custom 5 gives 5,
     * while value 7 gives 7 whatever custom holds.
     */
    private int getAdvId(Advertiser advertiser){
        int data = advertiser.value();
        if(data == -1){
            data = advertiser.custom();
        }
        return data;
    }
    public static BiddingManager getInstance(){
        return Holder.INSTANCE;
    }
    private void registerAdapterTypeBidding(Class<? extends Bidding> clazz) throws NoSuchMethodException {
        Advertiser annotationAdvertiser = clazz.getAnnotation(Advertiser.class);
        if(annotationAdvertiser == null){
            return;
        }
        int attchId = getAdvId(annotationAdvertiser);
        Constructor<? extends Bidding> bidding = clazz.getConstructor();
        Map<AdType, Constructor<? extends Bidding>> map = adapterBidding.get(attchId);
        if(map == null){
            map = new HashMap<AdType, Constructor<? extends Bidding>>();
            adapterBidding.put(attchId, map);
        }
        AdType adType = AdType.getType(clazz);
        map.put(adType, bidding);
    }
    private void registerBidding(Class<? extends Bidding> clazz) throws NoSuchMethodException {
        BiddingHandler annotationBiddingHandler = clazz.getAnnotation(BiddingHandler.class);
        if(annotationBiddingHandler == null){
            return;
        }
        int mainId = annotationBiddingHandler.value();
        Constructor<? extends Bidding> bidding = clazz.getConstructor();
        biddingMap.put(mainId, bidding);

        Class<?>[] clazzes = annotationBiddingHandler.extend();

        // The main id above is stored without a range check. Extended ids that are zero or
        // negative are skipped.
        if(clazzes != null && clazzes.length != 0){
            for(Class<?> clz : clazzes){
                Advertiser annotationAdvertiser = clz.getAnnotation(Advertiser.class);
                if(annotationAdvertiser == null){
                    continue;
                }
                int id = getAdvId(annotationAdvertiser);
                if (id <= 0){
                    continue;
                }
                biddingMap.put(id, bidding);
            }
        }
    }
    /**
     * Runs once, from the private constructor, so the static maps are filled a single time. A name
     * that cannot be loaded, or a class without a public no-arg constructor, is rethrown as a
     * RuntimeException while Holder initializes, so getInstance fails.
     */
    private void registerBiddingHandle(){
        for (String spiName : SPILoader.loadSPINames(getClass().getClassLoader(), Bidding.class)) {

            try {
                Class<Bidding> clazz0 = Bidding.class;
                Class<?> clazz = Class.forName(spiName);

                // Listed names that are not Bidding subtypes are ignored.
                if(!clazz0.isAssignableFrom(clazz)){
                    continue;
                }
                // The order of checks matters. A class that implements both AdapterAPI and
                // MixNativeHandler is filed only as an adapter, and neither kind reaches
                // biddingMap.
                if(AdapterAPI.class.isAssignableFrom(clazz)){//适配器类型
                    registerAdapterTypeBidding((Class<? extends Bidding>) clazz);
                    continue;
                }
                if(MixNativeHandler.class.isAssignableFrom(clazz)){//自渲染类型
                    registerMixNativeTypeBidding((Class<? extends Bidding>) clazz);
                    continue;
                }
                //普通类型竞价
                registerBidding((Class<? extends Bidding>) clazz);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e){
                throw new RuntimeException(e);
            }
        }
    }

    private void registerMixNativeTypeBidding(Class<? extends Bidding> clazz) throws NoSuchMethodException {
        Advertiser annotationAdvertiser = clazz.getAnnotation(Advertiser.class);
        if(annotationAdvertiser == null){
            return;
        }
        int id = getAdvId(annotationAdvertiser);
        Constructor<? extends Bidding> bidding = clazz.getConstructor();
        handleMap.put(id, bidding);
    }
    /**
     * An entry in biddingMap wins regardless of adType. Otherwise a null adType with an entry in
     * handleMap picks the mix-native handler, and any other case tries adapterBidding by id and
     * type. For example, id 3 found only in adapterBidding with adType null finds no adapter and
     * returns null. Each call creates a new instance, and a constructor that throws is logged and
     * gives null.
     */
    public Bidding loadBiddingHandle(AdType adType, int advId){
        Constructor<? extends Bidding> constructor = biddingMap.get(advId);
        if(constructor == null) {
            if (adType == null && handleMap.containsKey(advId)) {
                constructor = handleMap.get(advId);
            } else if (adapterBidding.containsKey(advId)) {
                constructor = adapterBidding.get(advId).get(adType);
            }
        }
        if(constructor != null){
            try {
                return constructor.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
