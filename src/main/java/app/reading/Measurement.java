/*
 * Holds one saved reading as strings plus an int record id, and turns it into a multi-line text
 * summary. BloodpressureEditActivity fills every field through the full constructor from its
 * stored preferences and hands the object to BloodPressureDatabase.saveMeasurement. The other two
 * constructors leave the fields they don't take at null, and recordId at 0. toString reads weight,
 * oral, armpit, ear and description, so those five must hold non-null strings before it is called.
 */
package app.reading;

public class Measurement {
    /**
     * Stays 0 under both constructors that take no id. The edit screen fills it from the stored
     * "id" preference, which also defaults to 0.
     */
    int recordId;
    String pulse;
    String systolic;
    String diastolic;
    String datetime;
    String level;
    String extra;
    String weight;
    String weightUnit;
    String description;
    String oral;
    String armpit;
    String right;
    String ear;
    String sitting;
    /**
     * The edit screen saves every new reading with both syncState and uploadState set to "1".
     */
    String syncState;
    String uploadState;

    public Measurement(){

    }

    /**
     * Takes every field in declaration order. The edit screen passes datetime in the pattern
     * dd/MM/yyyy hh:mm aa and tag flags read from preferences, which default to "no".
     */
    public Measurement(int recordId, String pulse, String systolic, String diastolic, String datetime,
                       String level, String extra, String weight, String weightUnit, String description,
                       String oral, String armpit, String right, String ear, String sitting,
                       String syncState, String uploadState){
        this.recordId = recordId;
        this.pulse = pulse;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.datetime = datetime;
        this.level = level;
        this.extra = extra;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.description = description;
        this.oral = oral;
        this.armpit = armpit;
        this.right = right;
        this.ear = ear;
        this.sitting = sitting;
        this.syncState = syncState;
        this.uploadState = uploadState;
    }

    /**
     * Sets only the three vital values and the two state strings. Every other String field stays
     * null, so weight, oral, armpit, ear and description must be set before toString is used.
     */
    public Measurement(String pulse, String systolic, String diastolic,
                       String syncState, String uploadState){
        this.pulse = pulse;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.syncState = syncState;
        this.uploadState = uploadState;
    }

    /**
     * Same as the full constructor but without an id, so recordId stays 0.
     */
    public Measurement(String pulse, String systolic, String diastolic, String datetime,
                       String level, String extra, String weight, String weightUnit, String description,
                       String oral, String armpit, String right, String ear, String sitting,
                       String syncState, String uploadState){
        this.pulse = pulse;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.datetime = datetime;
        this.level = level;
        this.extra = extra;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.description = description;
        this.oral = oral;
        this.armpit = armpit;
        this.right = right;
        this.ear = ear;
        this.sitting = sitting;
        this.syncState = syncState;
        this.uploadState = uploadState;
    }

    public String getDatetime(){
        return this.datetime;
    }

    public String getRight() {
        return right;
    }

    public String getSitting() {
        return sitting;
    }

    public String getPulse(){
        return this.pulse;
    }

    public String getLevel(){
        return this.level;
    }

    public String getExtra(){
        return this.extra;
    }

    public int getRecordId(){
        return this.recordId;
    }

    public String getSystolic(){
        return this.systolic;
    }

    public String getDiastolic(){
        return this.diastolic;
    }

    public void setDatetime(String datetime){
        this.datetime = datetime;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setPulse(String pulse){
        this.pulse = pulse;
    }

    public void setLevel(String level){
        this.level = level;
    }

    public void setExtra(String extra){
        this.extra = extra;
    }

    public void setRecordId(int id){
        this.recordId = id;
    }

    public void setSystolic(String level){
        this.systolic = level;
    }

    public void setSitting(String sitting)
    {
        this.sitting = sitting;
    }

    public void setDiastolic(String level){
        this.diastolic = level;
    }

    public String getOral() {
        return oral;
    }

    public String getWeight() {
        return weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getDescription() {
        return description;
    }

    public String getArmpit() {
        return armpit;
    }

    public String getEar() {
        return ear;
    }

    public String getSyncState() {
        return syncState;
    }

    public String getUploadState() {
        return uploadState;
    }

    public void setOral(String oral) {
        this.oral = oral;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setArmpit(String armpit) {
        this.armpit = armpit;
    }

    public void setEar(String ear) {
        this.ear = ear;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public void setUploadState(String uploadState) {
        this.uploadState = uploadState;
    }

    @Override
    public String toString() {
        // Writes datetime, then systolic, diastolic and pulse, each on its own labelled line.
        // Weight, tags and description lines follow only when they have content, and a final
        // newline closes the text.
        StringBuilder sb = new StringBuilder();
        sb.append(datetime);
        sb.append("\nMG/DL. =");
        sb.append(systolic);
        sb.append("\nMmol/L.= ");
        sb.append(diastolic);
        sb.append("\nPul.=");
        sb.append(pulse);

            // A weight of "70" with unit "kg" adds "Weight.=70 kg". An empty weight adds no line
            // at all.
            if (!weight.equals("")) {
                sb.append("\nWeight.=");
                sb.append(weight + " " + weightUnit);
            }

          // Only oral, armpit and ear count as tags, and each must equal exactly "yes". right and
          // sitting are never shown. With oral and ear set to "yes" this collects "Oral; Ear; ".
          String args = "";

        if(oral.equals("yes"))
        {
            args += "Oral; ";
        }
        if(armpit.equals("yes"))
        {
            args += "Armpit; ";
        }
        if(ear.equals("yes"))
        {
            args += "Ear; ";
        }
        if(!args.equals(""))
        {
            sb.append("\nTags: ");
            sb.append(args);
        }
        // A description is followed by two newlines, so together with the closing append the text
        // ends in three newlines.
        if(!description.equals(""))
        {
            sb.append("\nDescription: ");
            sb.append(description);
            sb.append("\n\n");
        }

        sb.append("\n");

        return sb.toString();
    }
}
