/*
 * Holds one product attribute as plain Serializable fields: an id, a name and the list of its
 * parameter entries. Each entry is an AttrsParams carrying product, attribute, type and parameter
 * ids, a name and a price, all kept as Strings.
 */
package com.calradex.aimiandroid.goods.attrs;

import java.io.Serializable;
import java.util.List;

public class AttrsBean implements Serializable {

    private String attr_id;

    private String attr_name;

    /**
     * Stays null until setParas is called, so getParas can return null.
     */
    private List<AttrsParams> paras;

    public String getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public List<AttrsParams> getParas() {
        return paras;
    }

    public void setParas(List<AttrsParams> paras) {
        this.paras = paras;
    }


    /**
     * AttrsParams is a non-static inner class, so each instance keeps a reference to an enclosing
     * AttrsBean. Serializing an AttrsParams therefore also writes that AttrsBean.
     */
    public class AttrsParams implements Serializable {

        private String prod_id;
        private String attr_id;
        private String para_name;
        private String type_id;
        /**
         * The price is kept as text, so any arithmetic on it needs parsing first.
         */
        private String para_price;
        private String para_id;

        public String getPara_id() {
            return para_id;
        }

        public void setPara_id(String para_id) {
            this.para_id = para_id;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getProd_id() {
            return prod_id;
        }

        public void setProd_id(String prod_id) {
            this.prod_id = prod_id;
        }

        public String getAttr_id() {
            return attr_id;
        }

        public void setAttr_id(String attr_id) {
            this.attr_id = attr_id;
        }

        public String getPara_name() {
            return para_name;
        }

        public void setPara_name(String para_name) {
            this.para_name = para_name;
        }

        public String getPara_price() {
            return para_price;
        }

        public void setPara_price(String para_price) {
            this.para_price = para_price;
        }
    }
}
