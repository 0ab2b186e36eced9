precision mediump float;
uniform float uIsTex;
uniform sampler2D sTexture;
varying vec4 vColor;
varying vec2 vTexCoor;
void main() {
    if (uIsTex > 0.5) {
        gl_FragColor = texture2D(sTexture, vTexCoor);
    } else {
        gl_FragColor = vColor;
    }
}
