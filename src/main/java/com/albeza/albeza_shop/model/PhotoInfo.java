/*
 * Defines Body, one photo requirement item with title, name, id, photo, path and sample fields
 * plus an upload flag. It is nested inside a JsonHeader subclass that itself declares no Body
 * field. Body is an inner, non-static class, so an instance needs an enclosing PhotoInfo and is
 * created as photoInfo.new Body().
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class PhotoInfo extends JsonHeader implements Serializable {

    public class Body implements Serializable{

        private String service_pic_name;//资质标题
        private String item_name;//照片名称
        private int item_id;
        private String photo;//照片地址
        private String remark;
        private String filaPath;

        public String getService_pic_name() {
            return service_pic_name;
        }

        public void setService_pic_name(String service_pic_name) {
            this.service_pic_name = service_pic_name;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public int getItem_id() {
            return item_id;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getFilaPath() {
            return filaPath;
        }

        public void setFilaPath(String filaPath) {
            this.filaPath = filaPath;
        }

        /**
         * The example_photo property is backed by the example_type field. The setter takes an int
         * and stores its decimal text, so setExample_photo(12) makes getExample_photo() return
         * "12". The getter returns null until the setter has been called.
         */
        public String getExample_photo() {
            return example_type;
        }

        public void setExample_photo(int example_photo) {
            this.example_type = String.valueOf(example_photo);
        }

        private String example_type;//资质样例地址

        public String getPhoto_address() {
            return photo_address;
        }

        public void setPhoto_address(String photo_address) {
            this.photo_address = photo_address;
        }

        private String photo_address;


        /**
         * Shows only item_id and item_name; a fresh item given id 5 prints " requireItem --->
         * item_id: 5 item_name: null".
         */
        public String toString() {

            return " requireItem ---> item_id: " + item_id + " item_name: " + item_name;
        }

        /**
         * Primitive, so a new item reads as not uploaded until setUpLoadPic(true) is called; the
         * accessor pair names the property upLoadPic.
         */
        private boolean isUpLoadPic; //图片是否上传成功
        public boolean isUpLoadPic() {
            return isUpLoadPic;
        }

        public void setUpLoadPic(boolean upLoadPic) {
            isUpLoadPic = upLoadPic;
        }
    }
}
