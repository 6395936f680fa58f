/*
 * Plain holder for a titled value with unit and detail text, plus a position that only setPosition
 * assigns; both constructors leave it at 0.
 */
package app.reading;

public class Note {

    int position;
    String title;
    String value;
    String unit;
    String detail;

    public Note(){

    }

    public Note(String title, String value, String unit, String detail){
        this.title = title;
        this.value = value;
        this.unit = unit;
        this.detail = detail;
    }


    public String getValue() {
        return value;
    }

    public int getPosition() {
        return position;
    }

    public String getUnit() {
        return unit;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
