// Stand-in for the uuch adlibrary (com.uuch.adlibrary, not served), as the app had customised it:
// one ad of the ad dialog is an AdInfo.DataBean carrying the notice it shows (its image, link, id
// and show rule). Only the members the app calls.
package com.uuch.adlibrary.bean;

import java.io.Serializable;

public class AdInfo implements Serializable {

    public static class DataBean implements Serializable {
        private String home_img;
        private String link_url;
        private String nt_id;
        /** "1": shown until read once; "2": shown once a day. */
        private String show_status;

        public String getHome_img() {
            return home_img;
        }

        public void setHome_img(String home_img) {
            this.home_img = home_img;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getNt_id() {
            return nt_id;
        }

        public void setNt_id(String nt_id) {
            this.nt_id = nt_id;
        }

        public String getShow_status() {
            return show_status;
        }

        public void setShow_status(String show_status) {
            this.show_status = show_status;
        }
    }
}
