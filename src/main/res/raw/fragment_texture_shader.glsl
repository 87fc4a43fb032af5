#version 300 es
precision mediump float;
in vec2 vTexCoord;
uniform sampler2D u_TextureUnit;
uniform float u_Alpha;
out vec4 fragColor;
void main() {
    fragColor = texture(u_TextureUnit, vTexCoord) * u_Alpha;
}
