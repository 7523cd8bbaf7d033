/*
 * Maps a shop detail response: a single Value object holding address, text, rating, spend, images,
 * phone numbers and a list of GrouponVo entries, each of which holds ids, titles, prices and URLs
 * as strings. Apart from getTelephoneStr, every method just reads or writes one field. GrouponVo
 * prices are kept as strings, so any arithmetic or formatting on them is up to the caller.
 */
package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ShopBean {
    @Expose
    Value value;

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public class Value{
        @Expose
        String address;
        @Expose
        String dynamicContent;
        /**
         * Primitive fields such as viewStyle, avgRating, averageSpend and shopId default to 0 when
         * the key is absent, so 0 cannot be told apart from a missing value.
         */
        @Expose
        int viewStyle;
        /**
         * Lists stay null when their key is absent; the getters return the stored list itself.
         */
        @Expose
        List<String> imageUrls;
        @Expose
        List<String> telephone;
        @Expose
        float avgRating;
        @Expose
        String synopsis;
        @Expose
        String detailUrl;
        @Expose
        float averageSpend;
        @Expose
        int shopId;
        @Expose
        List<GrouponVo> grouponVos;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDynamicContent() {
            return dynamicContent;
        }

        public void setDynamicContent(String dynamicContent) {
            this.dynamicContent = dynamicContent;
        }

        public int getViewStyle() {
            return viewStyle;
        }

        public void setViewStyle(int viewStyle) {
            this.viewStyle = viewStyle;
        }

        public List<String> getImageUrls() {
            return imageUrls;
        }

        public void setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        public List<String> getTelephone() {
            return telephone;
        }

        public void setTelephone(List<String> telephone) {
            this.telephone = telephone;
        }

        /**
         * Joins the phone numbers into one string with ';' between entries and none at the end,
         * returning null instead of an empty string when the list is null or empty. For example,
         * the list ["a", "b", "c"] gives "a;b;c", and a one-entry list ["a"] gives just "a".
         */
        public String getTelephoneStr() {
            if(telephone == null || telephone.size()==0){
                return null;
            }
            // StringBuffer synchronizes each append, but here it is local to the call, so it
            // serves only as a plain builder.
            StringBuffer result = new StringBuffer();
            for(int i=0;i<telephone.size();i++){
                result.append(telephone.get(i));
                // Skips the separator after the last index, which is size() - 1; a null element
                // would be appended as the text "null".
                if(i!=(telephone.size()-1)){
                    result.append(";");
                }
            }
            return result.toString();
        }

        public float getAvgRating() {
            return avgRating;
        }

        public void setAvgRating(float avgRating) {
            this.avgRating = avgRating;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public float getAverageSpend() {
            return averageSpend;
        }

        public void setAverageSpend(float averageSpend) {
            this.averageSpend = averageSpend;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public List<GrouponVo> getGrouponVos() {
            return grouponVos;
        }

        public void setGrouponVos(List<GrouponVo> grouponVos) {
            this.grouponVos = grouponVos;
        }
    }

    /**
     * GrouponVo is declared inside ShopBean rather than inside Value, though Value holds the list
     * of them.
     */
    public class GrouponVo{
        @Expose
        String grouponId;

        @Expose
        String title;
        @Expose
        String origPrice;
        @Expose
        String photoUrl;
        @Expose
        String currentPrice;
        @Expose
        String jumpUrl;

        public String getGrouponId() {
            return grouponId;
        }

        public void setGrouponId(String grouponId) {
            this.grouponId = grouponId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOrigPrice() {
            return origPrice;
        }

        public void setOrigPrice(String origPrice) {
            this.origPrice = origPrice;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
