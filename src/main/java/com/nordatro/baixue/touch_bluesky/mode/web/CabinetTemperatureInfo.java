/*
 * Describes one temperature zone's number, code, configuration and cooling limits as strings with
 * plain getters and setters; no field is defaulted, parsed or checked.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class CabinetTemperatureInfo {
    private String cabinet_num; //温区编号
    private String temperature_code; //温区编码
    private String temperature_config;  //配置
    /**
     * The upper and lower cooling limits are unparsed strings, and nothing here enforces that the
     * upper is not below the lower, so callers that compare them must parse both first.
     */
    private String temperature_up;  //制冷温度上限
    private String temperature_down;    //制冷温度下限

    public String getCabinet_num() {
        return cabinet_num;
    }

    public void setCabinet_num(String cabinet_num) {
        this.cabinet_num = cabinet_num;
    }

    public String getTemperature_code() {
        return temperature_code;
    }

    public void setTemperature_code(String temperature_code) {
        this.temperature_code = temperature_code;
    }

    public String getTemperature_config() {
        return temperature_config;
    }

    public void setTemperature_config(String temperature_config) {
        this.temperature_config = temperature_config;
    }

    public String getTemperature_up() {
        return temperature_up;
    }

    public void setTemperature_up(String temperature_up) {
        this.temperature_up = temperature_up;
    }

    public String getTemperature_down() {
        return temperature_down;
    }

    public void setTemperature_down(String temperature_down) {
        this.temperature_down = temperature_down;
    }
}
