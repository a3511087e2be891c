import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the logo for 6 seconds on its own thread, then hands control back to the MIDlet.
 */
public class SplashScreen extends Canvas implements Runnable {
    // A Canvas class that displays a splash screen for 6 seconds.

    private Trivia owner;
    private boolean dismissed;

    /**
     * Static and set to null by releaseLogo. If the image fails to load, the catch leaves logo
     * null.
     */
    private static Image logo;

    public SplashScreen (Trivia owner){
        this.owner = owner;
        try{
            logo = Image.createImage("/logo1.png");
        }
        catch(Exception e){}
    }

    public void run(){

        // Draw the screen
        repaint();

        // Time delay
        try {
            Thread.sleep(6000);
        } catch (Exception e) {

        }
        
        owner.finishSplash();

    }


    public void paint(Graphics g){

        // Blank the canvas
        g.setColor(0xFFFFFF);
        // The fixed 120 by 160 area is not the canvas size, so a larger screen is only cleared
        // within that area.
        g.fillRect(0, 0, 120,160);
        g.drawImage(logo, 0,0, Graphics.TOP|Graphics.LEFT);

    }

     public void releaseLogo(){
         logo = null;
    }






}
