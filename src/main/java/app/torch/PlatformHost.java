package app.torch;

/**
 * Lo que el juego pide a la plataforma (AndroidLauncher): medidas de pantalla, la linterna, los
 * anuncios y el submenú.
 */
public interface PlatformHost {
    int getScreenWidth();

    int getScreenHeight();

    void onFlashStart();

    void onFlashStop();

    void onFlashReset();

    void onTorchToggle();

    void showInterstitialIfReady();

    void openSubMenu();
}
