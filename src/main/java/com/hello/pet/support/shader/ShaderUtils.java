/*
 * Helpers for OpenGL ES 3.0 that compile vertex and fragment shader source, link the two shaders
 * into a program and validate a program. Compile and link failures print the GL info log to
 * standard error, delete the failed object and return 0, so callers must check for 0 before using
 * a result. As with all GL calls, these need a current GL context on the calling thread.
 */
package com.hello.pet.support.shader;

import android.opengl.GLES30;

public class ShaderUtils {
    private static final String TAG = "ShaderUtils";
    
    /**
     * 编译顶点着色器程序
     * @param shaderCode 顶点着色器代码
     * @return 着色器对象或0
     */
    public static int compileVertexShader(String shaderCode) {
        return compileShader(GLES30.GL_VERTEX_SHADER, shaderCode);
    }

    /**
     * 编译片段着色器程序
     * @param shaderCode 片段着色器代码
     * @return 着色器对象或0
     */
    public static int compileFragmentShader(String shaderCode) {
        return compileShader(GLES30.GL_FRAGMENT_SHADER, shaderCode);
    }

    /**
     * 编译着色器程序
     * @param type 着色器程序类型
     * @param shaderCode 着色器代码
     * @return 着色器对象或0
     */
    private static int compileShader(int type, String shaderCode) {
        // glCreateShader returns 0 when it cannot create a shader object, and then no source is
        // compiled.
        final int shaderObjectId = GLES30.glCreateShader(type);
        if (shaderObjectId != 0) {
            GLES30.glShaderSource(shaderObjectId, shaderCode);
            GLES30.glCompileShader(shaderObjectId);
            final int[] compileStatus = new int[1];
            GLES30.glGetShaderiv(shaderObjectId, GLES30.GL_COMPILE_STATUS, compileStatus, 0);
            // A status of 0 means compilation failed; the log is read before deletion, since
            // deleting the shader discards it.
            if (compileStatus[0] == 0) {
                String errorString = GLES30.glGetShaderInfoLog(shaderObjectId);
                System.err.println( errorString );
                GLES30.glDeleteShader(shaderObjectId);
                return 0;
            }
            return shaderObjectId;
        }
        else {
            return 0;
        }
    }

    /**
     * 链接顶点着色器和片段着色器到一个完整的着色器程序
     * glCreateProgram;
     * glAttachShader;
     * glLinkProgram;
     * @param vertexShaderId 顶点着色器程序ID
     * @param fragmentShaderId 片段着色器程序ID
     * @return 着色器程序ID或0
     */
    public static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        // The shader ids are attached as given, so callers should pass non-zero results from the
        // compile methods.
        final int programObjectId = GLES30.glCreateProgram();
        if (programObjectId != 0) {
            GLES30.glAttachShader(programObjectId, vertexShaderId);
            GLES30.glAttachShader(programObjectId, fragmentShaderId);
            GLES30.glLinkProgram(programObjectId);

            final int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(programObjectId, GLES30.GL_LINK_STATUS, linkStatus, 0);
            // On a failed link the program is deleted after its log is printed, so the returned 0
            // is the only handle the caller gets.
            if (linkStatus[0] == 0) {
                String errorString = GLES30.glGetProgramInfoLog(programObjectId);
                System.err.println( errorString );
                GLES30.glDeleteProgram(programObjectId);
                return 0;
            }
            return programObjectId;
        }
        else {
            return 0;
        }
    }

    /**
     * Reports whether the program can run in the current GL state; unlike the other helpers it
     * prints no log on failure.
     */
    public static boolean validateProgram(int programObjectId) {
        GLES30.glValidateProgram(programObjectId);

        final int[] validateStatus = new int[1];
        GLES30.glGetProgramiv(programObjectId, GLES30.GL_VALIDATE_STATUS, validateStatus, 0);
        return validateStatus[0] != 0;
    }
}
