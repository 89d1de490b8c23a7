// Stand-in for the EasyImage 1.x image picker library: no registry serves it.
package pl.aprilapps.easyphotopicker;

/**
 * Callbacks with nothing to do on cancel.
 */
public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
