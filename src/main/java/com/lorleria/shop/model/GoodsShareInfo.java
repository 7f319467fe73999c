/*
 * Plain mutable holder for goods-sharing data: an InfosBean of string values, a ShareBaseBean with
 * image, title and description text, and an invite code. Nothing is validated or defaulted, so
 * every field stays null until its setter runs. The getters return exactly what was stored.
 */
package com.lorleria.shop.model;

public final class GoodsShareInfo {
   /**
    * All three fields start null, so callers must check before reading nested values such as
    * getInfos().getUrl().
    */
   private InfosBean infos;
   private ShareBaseBean share_base;
   private String invite_code;

   public final GoodsShareInfo.InfosBean getInfos() {
      return this.infos;
   }

   public final void setInfos(GoodsShareInfo.InfosBean infos) {
      this.infos = infos;
   }

   /**
    * Getter and setter names keep the field's underscore, as in getShare_base and setShare_base.
    */
   public final GoodsShareInfo.ShareBaseBean getShare_base() {
      return this.share_base;
   }

   public final void setShare_base(GoodsShareInfo.ShareBaseBean share_base) {
      this.share_base = share_base;
   }

   public final String getInvite_code() {
      return this.invite_code;
   }

   public final void setInvite_code(String invite_code) {
      this.invite_code = invite_code;
   }

   /**
    * Text for a share card: an image string, a title and a description, all stored as plain
    * strings with no checks.
    */
   public static final class ShareBaseBean {
      private String share_image;
      private String share_title;
      private String share_desc;

      public final String getShare_image() {
         return this.share_image;
      }

      public final void setShare_image(String share_image) {
         this.share_image = share_image;
      }

      public final String getShare_title() {
         return this.share_title;
      }

      public final void setShare_title(String share_title) {
         this.share_title = share_title;
      }

      public final String getShare_desc() {
         return this.share_desc;
      }

      public final void setShare_desc(String share_desc) {
         this.share_desc = share_desc;
      }
   }

   /**
    * Seven string fields with no parsing. timestamp is kept as text, so any numeric use must
    * convert it first.
    */
   public static final class InfosBean {
      private String appId;
      private String nonceStr;
      private String timestamp;
      private String url;
      private String signature;
      private String rawString;
      /**
       * aa has an accessor pair like the other fields and no further handling in this class.
       */
      private String aa;

      public final String getAppId() {
         return this.appId;
      }

      public final void setAppId(String appId) {
         this.appId = appId;
      }

      public final String getNonceStr() {
         return this.nonceStr;
      }

      public final void setNonceStr(String nonceStr) {
         this.nonceStr = nonceStr;
      }

      public final String getTimestamp() {
         return this.timestamp;
      }

      public final void setTimestamp(String timestamp) {
         this.timestamp = timestamp;
      }

      public final String getUrl() {
         return this.url;
      }

      public final void setUrl(String url) {
         this.url = url;
      }

      public final String getSignature() {
         return this.signature;
      }

      public final void setSignature(String signature) {
         this.signature = signature;
      }

      public final String getRawString() {
         return this.rawString;
      }

      public final void setRawString(String rawString) {
         this.rawString = rawString;
      }

      public final String getAa() {
         return this.aa;
      }

      public final void setAa(String aa) {
         this.aa = aa;
      }
   }
}
