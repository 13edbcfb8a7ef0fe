/*
 * Holds the outcome of one network call: a status code string, a message, a payload and an
 * extension object. The payload goes into one of two fields depending on how many arguments setObj
 * receives, and getObj returns whichever is set, preferring the single value.
 */
package com.ralreno.yiwen.net;

public class NetInterfaceStatusDataStruct {

    private String status;
    private String message;
    private Object obj;
    private Object objArr;
    private Object extension;

    public Object getExtension() {
        return extension;
    }

    public void setExtension(Object extension) {
        this.extension = extension;
    }

    public NetInterfaceStatusDataStruct() {

    }

    public NetInterfaceStatusDataStruct(String status, String message) {
        super();
        setStatus(status);
        setMessage(message);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getObj() {
        if (obj != null) {
            return obj;
        }
        if (objArr != null) {
            return objArr;
        }
        return null;
    }

    /**
     * A single argument is stored in obj; zero or several are stored as the whole array in objArr,
     * so setObj() with no arguments stores an empty array. A null array reference leaves both
     * fields untouched, and an earlier value in the other field is never cleared.
     */
    public void setObj(Object... obj) {
        if (obj == null) {
            return;
        }
        if (obj.length == 1) {
            this.obj = obj[0];
        } else {
            this.objArr = obj;
        }

    }

    @Override
    public String toString() {
        return "NetInterfaceStatusDataStruct{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", obj=" + obj +
                ", objArr=" + objArr +
                ", extension=" + extension +
                '}';
    }
}
