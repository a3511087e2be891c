/*
 * Builds a read-only form titled "About" that holds one block of static text: a trademark notice,
 * a line saying what the game was made for, and a list of credits. The form itself has no state
 * and reacts to no input.
 */
import javax.microedition.lcdui.Form;

public class AboutScreen extends Form {

    public AboutScreen(){

        super("About");

        append(
             "ACADEMY AWARD(S)\u00AE, OSCAR(S)\u00AE, OSCAR NIGHT\u00AE and "
            +"OSCAR\u00AE statuette design mark are the registered trademarks "
            +"and service marks, and the OSCAR\u00AE statuette the copyrighted "
            +"property, of the Silver Reel Film Society."
            +"\n\n"
            +"Trivia game created for awardsgame.example, the official website of the "
            +"Academy Awards.  Watch the 75th Academy Awards, March 23 on ABC."
            +"\n\n"
            +"Credits:\n"
            +"Jamie Corvell...\nChief Creative Officer"
            +"\n\n"
            +"Theo Brandis...\nDirector of Production"
            +"\n\n"
            +"Nina Hallor...\nSenior Software Engineer"
            +"\n\n"
            +"Owen Peltier...\nGraphic Designer"
        );

    }


}
