/*
 * Serializable model of a function-configuration reply: a status code, a description and a nested
 * object of per-feature switch strings. Field names match the keys of the sample reply above,
 * including their upper-case and underscore spelling.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class FunctionConfBean  implements Serializable{

    /**
     * FUNCTION_MAP : {"consigner":"0","questionnaire":"0","knowledge_center":"1"}
     * DESC : 返回成功
     * STATUS : 001
     */

    private FUNCTIONMAPBean FUNCTION_MAP;
    /**
     * Kept as a string, so a status such as "001" keeps its leading zeros.
     */
    private String DESC;
    private String STATUS;

    public FUNCTIONMAPBean getFUNCTION_MAP() {
        return FUNCTION_MAP;
    }

    public void setFUNCTION_MAP(FUNCTIONMAPBean FUNCTION_MAP) {
        this.FUNCTION_MAP = FUNCTION_MAP;
    }

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String DESC) {
        this.DESC = DESC;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    /**
     * Each switch is held as a string such as "0" or "1", as in the sample; nothing here converts
     * it to a boolean, so callers compare strings.
     */
    public static class FUNCTIONMAPBean{
        /**
         * consigner : 0
         * questionnaire : 0
         * knowledge_center : 1
         */

        private String consigner;
        private String questionnaire;
        private String knowledge_center;

        public String getConsigner() {
            return consigner;
        }

        public void setConsigner(String consigner) {
            this.consigner = consigner;
        }

        public String getQuestionnaire() {
            return questionnaire;
        }

        public void setQuestionnaire(String questionnaire) {
            this.questionnaire = questionnaire;
        }

        public String getKnowledge_center() {
            return knowledge_center;
        }

        public void setKnowledge_center(String knowledge_center) {
            this.knowledge_center = knowledge_center;
        }
    }
}
