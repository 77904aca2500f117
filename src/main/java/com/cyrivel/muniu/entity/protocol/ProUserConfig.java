/*
 * Fetches the user's private configuration with no request parameters. The reply's Data nests an
 * OrderOption that holds a list of CostRatio entries. The getters along that chain never return
 * null for the option, the list or a ratio's content. getDefaultCostRatio can still return null.
 */
package com.cyrivel.muniu.entity.protocol;

import java.util.ArrayList;
import java.util.List;

public class ProUserConfig extends BaseProtocol {
    public class Data {
        private OrderOption order_option;

        /**
         * A missing order_option yields a new empty OrderOption that is not stored. Each call
         * therefore gets a different object, and changes made to it are lost.
         */
        public OrderOption getOrder_option() {
            if (order_option == null) {
                return new OrderOption();
            }
            return order_option;
        }

        public void setOrder_option(OrderOption order_option) {
            this.order_option = order_option;
        }

        public Data() {
        }
    }

    public class OrderOption {
        private List<CostRatio> cost_ratio;

        public OrderOption() {
        }

        /**
         * A missing list yields a new empty ArrayList that is not stored, so items added to it are
         * lost. Use setCost_ratio to keep them.
         */
        public List<CostRatio> getCost_ratio() {
            if (cost_ratio == null) {
                return new ArrayList<>();
            }
            return cost_ratio;
        }

        public void setCost_ratio(List<CostRatio> cost_ratio) {
            this.cost_ratio = cost_ratio;
        }

        /**
         * Scans the stored field and returns the first entry whose isDefault holds. For flags 0,
         * 1, 1 it returns the second entry. It returns null for a null or empty list, or when no
         * flag is 1.
         */
        public CostRatio getDefaultCostRatio() {
            if (cost_ratio != null) {
                for (int i = 0; i < cost_ratio.size(); i++) {
                    if (cost_ratio.get(i).isDefault()) {
                        return cost_ratio.get(i);
                    }
                }
            }
            return null;
        }
    }

    public class CostRatio {
        private String gcsr_sid;
        private String gcsr_value;
        private String gcsr_content;
        private String gcsr_counter_value;

        public String getGcsr_sid() {
            return gcsr_sid;
        }

        public void setGcsr_sid(String gcsr_sid) {
            this.gcsr_sid = gcsr_sid;
        }

        public String getGcsr_value() {
            return gcsr_value;
        }

        public void setGcsr_value(String gcsr_value) {
            this.gcsr_value = gcsr_value;
        }

        public String getGcsr_content() {
            // Null content comes back as an empty string, so callers can display it without a null
            // check.
            return gcsr_content == null ? "" : gcsr_content;
        }

        public void setGcsr_content(String gcsr_content) {
            this.gcsr_content = gcsr_content;
        }

        public String getGcsr_counter_value() {
            return gcsr_counter_value;
        }

        public void setGcsr_counter_value(String gcsr_counter_value) {
            this.gcsr_counter_value = gcsr_counter_value;
        }

        private int gcsr_is_default;

        public int getGcsr_is_default() {
            return gcsr_is_default;
        }

        public void setGcsr_is_default(int gcsr_is_default) {
            this.gcsr_is_default = gcsr_is_default;
        }

        /**
         * Only the value 1 counts as default; 0, 2 and any other value do not.
         */
        public boolean isDefault() {
            return gcsr_is_default == 1;
        }
    }

    public class ProUserConfigResp extends BaseResponse {
        private Data data;

        public ProUserConfigResp() {
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public ProUserConfig() {
        respType = ProUserConfigResp.class;
        path = "https://rest.muniu56.com/Initial/Config/getprivateconfig";
    }
}
