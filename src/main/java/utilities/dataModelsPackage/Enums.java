/*
 * Declares GENDER, an enum with four constants, inside an otherwise empty class.
 */
package utilities.dataModelsPackage;

public class Enums {

    public enum GENDER {
        Male,
        Female,
        Transmale,
        Transfemale
    }
}
