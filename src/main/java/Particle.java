public final class Particle {
    float x;
    float y;
    float vx;
    float vy;
    float alpha;
    int index;

    Particle() {
        // A new particle is parked off-screen, outside the ±1.1 reuse test, so respawnParticles
        // can take it.
        this.x = this.y = -100.0F;
    }
}
